package app.callbacks;

/**
 * A callback that takes no argument.
 */
public interface NoArgAction {
    void call();
}
