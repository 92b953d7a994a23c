package layout;

/**
 * Something that holds a view group (the player's {@code ViewGroupHolder}).
 */
public interface ViewContainer {
}
