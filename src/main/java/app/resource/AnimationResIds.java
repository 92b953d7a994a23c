/*
 * Holds two animation resource ids as integer compile-time constants.
 */
package app.resource;

/**
 * Animation resource ids.
 */
public final class AnimationResIds {

    public static final int ANIM_IN  = 2130772022;
    public static final int ANIM_OUT = 2130772023;
}
