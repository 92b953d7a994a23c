package app.playback.params;

/**
 * Binding variable ids of the older player screen's bindings; ALL is data binding's "_all" (0).
 */
public final class BindingIds {
    public static final int ALL = 0;
}
