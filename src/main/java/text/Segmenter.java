package text;

import en.y_2;

/**
 * Describes a segment by its length and its first and last characters.
 */
public interface Segmenter {
    int getLength();

    char getFirstChar();

    char getLastChar();

    int compare( Sequence seq1, Sequence seq2);

    void copyRange( y_2 buffer, y_2 target, int length);
}
