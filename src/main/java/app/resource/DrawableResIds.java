/*
 * Holds two drawable resource ids as integer compile-time constants.
 */
package app.resource;

/**
 * Drawable resource ids.
 */
public final class DrawableResIds {

    public static final int DRAWABLE_ON  = 2131230829;
    public static final int DRAWABLE_OFF = 2131230830;
}
