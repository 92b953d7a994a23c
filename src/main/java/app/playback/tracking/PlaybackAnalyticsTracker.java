/*
 * Turns player callbacks into analytics playback events and sends each through AnalyticsActions,
 * attaching the current page route, item and playback path. setPlaybackContext supplies the item,
 * path and next item that every later event reads. Until it is called the item is null, and the
 * route and watch path fall back to an empty string. The milestone callbacks and onProgressed
 * share lastReportedSeconds, so a second already reported by a milestone is not sent again as a
 * plain progress event. Playing, seeking and restarting also stamp a video-initialized time on the
 * analytics actions.
 */
package app.playback.tracking;

import android.util.Pair;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.util.ItemSummaryExtensions;
import axis.android.sdk.client.util.video.VideoState;

import playback.PlaybackEventListener;

import java.util.Calendar;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import analytics.events2.HighlightVideoEvent;
import analytics.events2.ItemEvent;
import analytics.events2.PlaybackEvent;

import app.model3.ItemDetail;

public class PlaybackAnalyticsTracker extends PlaybackEventListener {
    private final PageActions pageActions;
    private final AnalyticsActions analyticsActions;

    // Position of the last reported progress, in seconds
    private long lastReportedSeconds = -1;
    /**
     * A fixed -1 is sent as the percent for consumption and close events, because those callbacks
     * get no percent argument of their own.
     */
    private int consumptionPercent = -1;

    /**
     * These are the fixed percentages sent by the milestone callbacks, which receive no percent
     * argument. Nothing in this class changes them.
     */
    private int progress0Percent = 0;
    private int progress25Percent = 25;
    private int progress50Percent = 50;
    private int progress75Percent = 75;
    private int progress100Percent = 100;

    /**
     * The next three fields are filled by setPlaybackContext. buildPageRoute and the path builders
     * use an empty watch path while itemSummary is null.
     */
    private String path;
    private ItemDetail itemSummary;
    private ItemDetail nextItem;

    public PlaybackAnalyticsTracker(AnalyticsActions analyticsActions, PageActions pageActions) {
        this.analyticsActions = analyticsActions;
        this.pageActions = pageActions;
    }

    /**
     * Sends nothing when the context has no next item. Otherwise it reports the countdown together
     * with the current item and the next one, without any path, durations or video state.
     */
    private void sendChainplayEvent(PlaybackEvent.PlaybackAction action, int currentChainplayCountdown) {
        if (nextItem != null) {
            analyticsActions.createPlaybackEvent(action,
                    new AnalyticsUiModel()
                            .pageRoute(buildPageRoute())
                            .itemSummary(itemSummary)
                            .currentChainplayCountdown(currentChainplayCountdown)
                            .nextPlaybackItem(nextItem));
        }
    }

    /**
     * Durations arrive in milliseconds and are truncated to whole seconds, so 90,999 ms becomes 90
     * s. This sender attaches no VideoState, unlike the other position-based senders.
     */
    private void sendProgressEvent(PlaybackEvent.PlaybackAction action,
                                   long duration, long currentDuration, int percent) {
        analyticsActions.createPlaybackEvent(action,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(path)
                        .duration(MILLISECONDS.toSeconds(duration))
                        .currentDuration(MILLISECONDS.toSeconds(currentDuration))
                        .percent(percent));
    }

    /**
     * Builds the same payload as sendProgressEvent and adds a VideoState that holds only the audio
     * and subtitle languages. The range, position and source slots stay null.
     */
    private void sendVideoEvent(PlaybackEvent.PlaybackAction action,
                                long duration,
                                long currentDuration,
                                int percent,
                                String audioLanguage,
                                String subtitleLanguage) {
        VideoState videoState = new VideoState(audioLanguage, subtitleLanguage, null, null, null, null, null);
        analyticsActions.createPlaybackEvent(action,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(path)
                        .duration(MILLISECONDS.toSeconds(duration))
                        .currentDuration(MILLISECONDS.toSeconds(currentDuration))
                        .percent(percent)
                        .videoState(videoState));

    }

    /**
     * Range bounds, range length and position are passed into the VideoState unchanged, since they
     * already arrive in seconds. Only the last slot, the source, stays null.
     */
    private void sendVideoEventWithRange(PlaybackEvent.PlaybackAction action,
                                         long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage,
                                         long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds, long positionSeconds) {
        VideoState videoState = new VideoState(audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds, null);
        analyticsActions.createPlaybackEvent(action,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(path)
                        .duration(MILLISECONDS.toSeconds(duration))
                        .currentDuration(MILLISECONDS.toSeconds(currentDuration))
                        .percent(percent)
                        .videoState(videoState));
    }

    /**
     * Matches sendVideoEventWithRange except that the final VideoState slot gets the given string.
     * onProgress0 passes its source there, and onConsumption passes the playback URL.
     */
    private void sendVideoEventWithRangeAndSource(PlaybackEvent.PlaybackAction action,
                                                  long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage,
                                                  long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                                  long positionSeconds, String source) {
        VideoState videoState = new VideoState(audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds, source);
        analyticsActions.createPlaybackEvent(action,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(path)
                        .duration(MILLISECONDS.toSeconds(duration))
                        .currentDuration(MILLISECONDS.toSeconds(currentDuration))
                        .percent(percent)
                        .videoState(videoState));
    }

    /**
     * Resolves the route from the current item's watch path, or from an empty string while no item
     * is set. Every event in this class calls this again, so a context change takes effect on the
     * next event.
     */
    private PageRoute buildPageRoute() {
        return pageActions.getPageRoute(itemSummary != null ? itemSummary.getWatchPath() : "",
                false, null);
    }

    /**
     * Stamps the current wall-clock time in epoch milliseconds taken from Calendar. sendStateEvent
     * stamps the same kind of value through System.currentTimeMillis.
     */
    private void markVideoInitialized() {
        analyticsActions.setVideoInitializedTime(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Compares whole seconds only. For example, after 12,300 ms has been reported, 12,900 ms is
     * still second 12 and returns false, while 13,000 ms returns true. The initial -1 makes the
     * first check true for any non-negative position.
     */
    private boolean hasSecondChanged(long currentDuration) {
        return lastReportedSeconds != MILLISECONDS.toSeconds(currentDuration);
    }

    /**
     * Error events take their path and duration from the item instead of from setPlaybackContext
     * or the player, and send a zero duration when no item is set. The error code is the value of
     * the lookup state derived from the error.
     */
    private void sendErrorEvent(Throwable error, PlaybackLookupState playBackLookupState) {
        analyticsActions.createPlaybackEvent(PlaybackEvent.PlaybackAction.VIDEO_ERROR,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(itemSummary != null ? itemSummary.getWatchPath() : "")
                        .duration(itemSummary != null ? itemSummary.getDuration().intValue() : 0L)
                        .throwable(error)
                        .errorCode(playBackLookupState.getValue()));
    }

    /**
     * Sends only the route, item and watch path, then stamps the initialized time. Within this
     * class only onVideoRestarted uses it.
     */
    private void sendStateEvent(PlaybackEvent.PlaybackAction action) {
        analyticsActions.createPlaybackEvent(action,
                new AnalyticsUiModel()
                        .pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(itemSummary != null ? itemSummary.getWatchPath() : ""));
        analyticsActions.setVideoInitializedTime(System.currentTimeMillis());
    }

    /**
     * Like onVideoSeeked, this stamps the initialized time after sending the event. The pause and
     * completion callbacks do not.
     */
    @Override
    public void onVideoPlaying(long duration,
                               long currentDuration,
                               int percent,
                               String audioLanguage,
                               String subtitleLanguage) {
        sendVideoEvent(PlaybackEvent.PlaybackAction.VIDEO_PLAYING,
                duration,
                currentDuration, percent, audioLanguage, subtitleLanguage);
        markVideoInitialized();
    }

    @Override
    public void onVideoRestarted() {
        sendStateEvent(PlaybackEvent.PlaybackAction.VIDEO_RESTARTED);
    }

    /**
     * Unlike the milestones, a resume does not update lastReportedSeconds, so the next
     * onProgressed still compares against the earlier report.
     */
    @Override
    public void onVideoResumed(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage,
                               long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                               long positionSeconds) {
        sendVideoEventWithRange(PlaybackEvent.PlaybackAction.VIDEO_RESUMED, duration, currentDuration,
                percent, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds);
    }

    /**
     * Reports the fixed 25 rather than a percent computed from the durations, and passes range and
     * position through in seconds.
     */
    @Override
    public void onProgress25(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                             long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                             long positionSeconds) {
        sendVideoEventWithRange(PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_25, duration,
                currentDuration, progress25Percent, audioLanguage, subtitleLanguage,
                startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds);
        // Records the milestone's second so that an onProgressed call for that same second is
        // skipped instead of reporting a duplicate.
        lastReportedSeconds = MILLISECONDS.toSeconds(currentDuration);
    }

    @Override
    public void onProgress50(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                             long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                             long positionSeconds) {
        sendVideoEventWithRange(PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_50, duration,
                currentDuration, progress50Percent, audioLanguage, subtitleLanguage,
                startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds);
        lastReportedSeconds = MILLISECONDS.toSeconds(currentDuration);
    }

    /**
     * The zero-percent milestone is the only one that also carries a source string in its
     * VideoState. Like the others, it then records its second in lastReportedSeconds.
     */
    @Override
    public void onProgress0(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                            long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                            long positionSeconds, String source) {
        sendVideoEventWithRangeAndSource(PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_0, duration,
                currentDuration, progress0Percent, audioLanguage, subtitleLanguage,
                startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds, source);
        lastReportedSeconds = MILLISECONDS.toSeconds(currentDuration);
    }

    @Override
    public void onProgress75(
            long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
            long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds, long positionSeconds
    ) {
        sendVideoEventWithRange(PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_75, duration,
                currentDuration, progress75Percent, audioLanguage, subtitleLanguage,
                startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds);
        lastReportedSeconds = MILLISECONDS.toSeconds(currentDuration);
    }

    /**
     * Sends the fixed -1 percent and puts the playback URL into the source slot of the VideoState.
     * It leaves lastReportedSeconds unchanged.
     */
    @Override
    public void onConsumption(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                              long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                              long positionSeconds, String playbackUrl) {
        sendVideoEventWithRangeAndSource(PlaybackEvent.PlaybackAction.VIDEO_CONSUMPTION, duration,
                currentDuration, consumptionPercent, audioLanguage, subtitleLanguage,
                startRangeSeconds, endRangeSeconds, durationRangeSeconds, positionSeconds, playbackUrl);
    }

    /**
     * The player lookup state derived from this error becomes the reported error code.
     */
    @Override
    public void onError(Throwable error) {
        sendErrorEvent(error, PlayerUtils.getPlayBackLookupState(error));
    }

    /**
     * Request events carry the route, item, watch path and the two languages, with no durations or
     * percent.
     */
    @Override
    public void onVideoRequested(String audioLanguage, String subtitleLanguage) {
        VideoState videoState = new VideoState(audioLanguage, subtitleLanguage, null, null, null, null, null);
        analyticsActions.createPlaybackEvent(PlaybackEvent.PlaybackAction.VIDEO_REQUESTED,
                new AnalyticsUiModel().pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .path(itemSummary != null ? itemSummary.getWatchPath() : "")
                        .videoState(videoState));
    }

    @Override
    public void onVideoCompleted(long duration, long currentDuration,
                                 int percent,
                                 String audioLanguage,
                                 String subtitleLanguage) {
        sendVideoEvent(PlaybackEvent.PlaybackAction.VIDEO_COMPLETED, duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    /**
     * Throttles progress reports to at most one per whole second of position. The check and the
     * update use the same milliseconds-to-seconds truncation, so they stay consistent.
     */
    @Override
    public void onProgressed(long duration, long currentDuration, int percent) {
        if (hasSecondChanged(currentDuration)) {
            sendProgressEvent(PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED, duration,
                    currentDuration, percent);
            lastReportedSeconds = MILLISECONDS.toSeconds(currentDuration);
        }
    }

    /**
     * A language change goes to the highlight-video builder instead of createPlaybackEvent, with
     * the chosen language sent as the value and a fixed parameter name as the action.
     */
    @Override
    public void onAudioLanguageSelected(String selectedLanguage) {
        analyticsActions.createBeinHighlightsVideo(HighlightVideoEvent.HighlightVideoType.BEIN_AUDIO_LANGUAGE_SELECTED,
                new AnalyticsUiModel().pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .action(HighlightVideoEvent.HighlightVideoParam.AUDIO_LANGUAGE_SELECTED.toString())
                        .value(selectedLanguage)
                        .path(itemSummary != null ? itemSummary.getWatchPath() : ""));
    }

    @Override
    public void onVideoPaused(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        sendVideoEvent(PlaybackEvent.PlaybackAction.VIDEO_PAUSED, duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    @Override
    public void onVideoSeeked(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        sendVideoEvent(PlaybackEvent.PlaybackAction.VIDEO_SEEKED, duration, currentDuration, percent, audioLanguage, subtitleLanguage);
        markVideoInitialized();
    }

    /**
     * The answer comes from the item most recently set by setPlaybackContext, so it can change
     * once the context is replaced.
     */
    @Override
    public boolean isPortraitOrientationAllowed() {
        return ItemSummaryExtensions.isPortraitOrientationForPlayerAllowed(itemSummary);
    }

    /**
     * Close sends the fixed -1 percent and reports the start position in the VideoState position
     * slot.
     */
    @Override
    public void onVideoClosed(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                              long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                              long startPositionSeconds) {
        sendVideoEventWithRange(PlaybackEvent.PlaybackAction.VIDEO_CLOSE, duration, currentDuration,
                consumptionPercent, audioLanguage, subtitleLanguage, startRangeSeconds,
                endRangeSeconds, durationRangeSeconds, startPositionSeconds);
    }

    /**
     * Sends nothing while the context has no next item, because sendChainplayEvent checks for one.
     */
    @Override
    public void onChainPlayed(int currentChainplayCountdown) {
        sendChainplayEvent(PlaybackEvent.PlaybackAction.VIDEO_CHAINPLAYED, currentChainplayCountdown);
    }

    /**
     * The detail pairs the on/off flag with the language, and the path comes from the item's watch
     * path.
     */
    @Override
    public void onSubtitleSelected(boolean isSubtitleSelected, String language) {
        analyticsActions.createPlaybackEvent(PlaybackEvent.PlaybackAction.VIDEO_SUBTITLE_SELECTION,
                new AnalyticsUiModel().pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .detail(new Pair<>(isSubtitleSelected, language))
                        .path(itemSummary != null ? itemSummary.getWatchPath() : ""));
    }

    /**
     * Replaces all three context values together. Passing null for nextItem turns off chainplay
     * events until the next call, and passing null for the item makes later events use an empty
     * watch path.
     */
    public void setPlaybackContext(ItemDetail itemSummary, String path, ItemDetail nextItem) {
        this.itemSummary = itemSummary;
        this.nextItem = nextItem;
        this.path = path;
    }

    /**
     * Sends the given item action with the checkpoint as its detail, plus the route and item. No
     * path or durations are attached.
     */
    public void sendItemEvent(ItemEvent.ItemAction furthered, int checkpoint) {
        analyticsActions.createItemEvent(furthered,
                new AnalyticsUiModel().pageRoute(buildPageRoute())
                        .itemSummary(itemSummary)
                        .detail(checkpoint));
    }
}
