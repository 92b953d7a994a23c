/*
 * Interface for objects that report a boolean flag through isFlagged.
 */
package app.resource;

public interface Flaggable {

    boolean isFlagged();
}
