/*
 * Declares emptiness, index, length and combining-flag queries for a sequence.
 */
package text;

public interface Sequence {
    boolean isEmpty();
    int getIndex();
    boolean isCombining();
    int length();
}
