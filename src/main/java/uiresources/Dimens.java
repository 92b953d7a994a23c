package uiresources;

import com.todtv.tod.R;

/**
 * The circular countdown's default stroke widths and size.
 */
public final class Dimens {
    public static final int progressWidth = R.dimen.countdown_progress_width;
    public static final int backgroundWidth = R.dimen.countdown_background_width;
    public static final int countdownSize = R.dimen.countdown_size;
}
