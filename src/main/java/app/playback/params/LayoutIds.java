/*
 * Copies generated layout resource ids into constants. The last three are second names for layouts
 * already listed, not new layouts.
 */
package app.playback.params;

import com.todtv.tod.R;

/**
 * The older player screen's layouts, under the names its bindings and mapper use.
 */
public final class LayoutIds {
    public static final int activity_player = R.layout.activity_player;
    public static final int fragment_player = R.layout.fragment_player;
    public static final int layout_end_board = R.layout.layout_end_board;
    public static final int layout_chain_play = R.layout.layout_chain_play;
    public static final int talrerix_rating_popover = R.layout.talrerix_rating_popover;
    /**
     * Holds the same id as layout_end_board, so both names inflate the same file.
     */
    public static final int talreRix = layout_end_board;
    public static final int chainPlay = layout_chain_play;
    public static final int ratingPopover = talrerix_rating_popover;
}
