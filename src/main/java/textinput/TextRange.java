/*
 * Describes a span of text by its bounds, length, index and owning session.
 */
package textinput;

public interface TextRange {

    boolean isValid();

    CharSequence getText();

    int getStart();

    int getEnd();

    int getLength();

    TextSession getSession();

    int getIndex();
}
