package uiresources;

import com.todtv.tod.R;

/**
 * The circular countdown's default ring colours.
 */
public final class Colors {
    public static final int backgroundColor = R.color.countdown_background;
    public static final int progressColor = R.color.countdown_progress;
}
