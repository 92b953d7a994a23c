/*
 * Copies generated view resource ids into constants with the same or nearly the same names, so
 * callers can refer to views through this class instead of R. Each constant holds the same int as
 * its R.id field, so looking a view up by either gives the same view. Every constant here reads a
 * different R.id field.
 */
package app.playback.params;

import com.todtv.tod.R;

/**
 * The older player screen's view ids, under the names its bindings use.
 */
public final class ViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int actionsLayout = R.id.actionsLayout;
    public static final int backgroundImage = R.id.backgroundImage;
    public static final int controls = R.id.controls;
    public static final int countdown = R.id.countdown;
    public static final int countdownContainer = R.id.countdownContainer;
    public static final int countdownSubtitleText = R.id.countdownSubtitleText;
    public static final int countdownTitleText = R.id.countdownTitleText;
    public static final int episodesList = R.id.episodesList;
    public static final int footerText = R.id.footerText;
    public static final int fragment_container = R.id.fragment_container;
    public static final int imageView = R.id.imageView;
    public static final int logoImage = R.id.logoImage;
    public static final int media_route_button = R.id.media_route_button;
    public static final int playerCloseButton = R.id.playerCloseButton;
    public static final int playerContainer = R.id.playerContainer;
    /**
     * PlayerFragment builds its own PlayerView in code and does not look up this id.
     */
    public static final int playerView = R.id.playerView;
    public static final int progressBar = R.id.progressBar;
    public static final int ratingBar = R.id.ratingBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int relatedList = R.id.relatedList;
    public static final int spacer = R.id.spacer;
    public static final int talreRixCloseButton = R.id.talreRixCloseButton;
    public static final int talreRixSubtitleText = R.id.talreRixSubtitleText;
    public static final int talreRixTitleText = R.id.talreRixTitleText;
    public static final int timeText = R.id.timeText;
}
