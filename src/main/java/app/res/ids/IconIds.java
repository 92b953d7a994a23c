package app.res.ids;

import com.todtv.tod.R;

/**
 * A static class to keep icons ids as constants for corresponding `R` fields.
 */
public final class IconIds {
    /**
     * Drawable ids taken from the generated R class; callers use these names instead of R.
     */
    public static final int iconBack = R.drawable.ic_back;
    public static final int iconClose = R.drawable.vec24_ic_close;
    public static final int iconPlay = R.drawable.vec24_player_video_play;
    public static final int iconPause = R.drawable.vec24_player_video_pause;
}
