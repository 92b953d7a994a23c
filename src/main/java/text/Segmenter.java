/*
 * Declares length, end characters, comparing two sequences and copying a counted range between
 * nodes.
 */
package text;

import en.TextNode;

public interface Segmenter {
    int getLength();

    char getFirstChar();

    char getLastChar();

    int compare( Sequence seq1, Sequence seq2);

    void copyRange( TextNode buffer, TextNode target, int length);
}
