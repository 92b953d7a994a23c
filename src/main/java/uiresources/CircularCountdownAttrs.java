/*
 * Exposes the CircularCountdown styleable array and four of its attribute indexes as constants.
 * Each index is a position within STYLEABLE, as generated R.styleable values are, for reading a
 * TypedArray obtained with that array.
 */
package uiresources;

import com.todtv.tod.R;

/**
 * The CircularCountdown styleable and its attribute indexes.
 */
public final class CircularCountdownAttrs {
    public static final int[] STYLEABLE = R.styleable.CircularCountdown;
    public static final int PROGRESS_WIDTH = R.styleable.CircularCountdown_countdownProgressWidth;
    public static final int BACKGROUND_WIDTH = R.styleable.CircularCountdown_countdownBackgroundWidth;
    public static final int DIAMETER = R.styleable.CircularCountdown_countdownDiameter;
    public static final int COLOR = R.styleable.CircularCountdown_countdownColor;
}
