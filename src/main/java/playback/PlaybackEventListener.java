/*
 * Hands each player report to a subclass: every abstract on-method is one event, and each concrete
 * method only forwards its arguments, unchanged and in the same order, to one of them. A caller
 * may use either name for an event, while a subclass overrides only the abstract methods and sees
 * both paths alike. The class keeps no state and checks no order of calls.
 */
package playback;

/**
 * What the player reports while it plays an item: request, start, pause, seek, progress milestones,
 * completion, close, chain play, track choices and errors. Durations and positions are in
 * milliseconds; the range arguments are in seconds.
 */
public abstract class PlaybackEventListener {

    /**
     * Reached directly or through setVideoId; it carries only the track languages, with no
     * position or duration.
     */
    public abstract void onVideoRequested(String audioLanguage, String subtitleLanguage);

    /**
     * Start of playback, also reached through videoStart; percent arrives as the caller computed
     * it and is never derived here.
     */
    public abstract void onVideoPlaying(long duration, long currentDuration, int percent, String audioLanguage,
                                        String subtitleLanguage);

    /**
     * Takes no arguments, so a subclass learns nothing of the position from this report; replay
     * forwards here.
     */
    public abstract void onVideoRestarted();

    /**
     * Reached through videoPlay; besides the millisecond duration and position it takes a range
     * and a position in seconds, so a subclass must not mix the two units.
     */
    public abstract void onVideoResumed(long duration, long currentDuration, int percent, String audioLanguage,
                                        String subtitleLanguage, long startRangeSeconds, long endRangeSeconds,
                                        long durationRangeSeconds, long positionSeconds);

    /**
     * The zero-progress milestone, reached through videoStartExtra; of the milestone reports only
     * this one carries a source string, and unlike playback start it takes no percent.
     */
    public abstract void onProgress0(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                     long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                     long positionSeconds, String source);

    /**
     * Reached through milestone25; nothing here checks that a quarter has really passed, so a
     * caller that calls it twice reports the milestone twice.
     */
    public abstract void onProgress25(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    public abstract void onProgress50(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    /**
     * As with the other milestones, no percent is passed, so a subclass that needs one must derive
     * it, e.g. 2700000 ms of 3600000 ms gives 75.
     */
    public abstract void onProgress75(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    /**
     * Reached through playbackInfo; the only report that carries the playback url, forwarded as
     * given, null included.
     */
    public abstract void onConsumption(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                       long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                       long positionSeconds, String playbackUrl);

    /**
     * Has no alias here and takes no languages or ranges, only duration, position and percent;
     * callers must use this name.
     */
    public abstract void onProgressed(long duration, long currentDuration, int percent);

    /**
     * Reached through videoPause, with the same five arguments as start, seek and completion.
     */
    public abstract void onVideoPaused(long duration, long currentDuration, int percent, String audioLanguage,
                                       String subtitleLanguage);

    /**
     * Reached through videoSeek; the reported position is passed on without being checked against
     * duration.
     */
    public abstract void onVideoSeeked(long duration, long currentDuration, int percent, String audioLanguage,
                                       String subtitleLanguage);

    /**
     * Reached through videoEnd; percent is not forced to 100 here, and the caller's value arrives
     * as is.
     */
    public abstract void onVideoCompleted(long duration, long currentDuration, int percent, String audioLanguage,
                                          String subtitleLanguage);

    /**
     * Reached through videoClose; its last argument is a start position in seconds, not the
     * current position the milestones take, and no percent is passed.
     */
    public abstract void onVideoClosed(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                       long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                       long startPositionSeconds);

    /**
     * Has no alias; the countdown comes from the caller and is not changed here.
     */
    public abstract void onChainPlayed(int currentChainplayCountdown);

    public abstract void onAudioLanguageSelected(String selectedLanguage);

    /**
     * Reached through setClosedCaption; the flag says whether subtitles are on, and the language
     * comes with it either way.
     */
    public abstract void onSubtitleSelected(boolean isSubtitleSelected, String language);

    /**
     * Reached directly or through logError; the throwable is passed on unchanged.
     */
    public abstract void onError(Throwable error);

    /** onError, as the player's view model reports a failed load. */
    public void logError(Throwable error) {
        onError(error);
    }

    public abstract boolean isPortraitOrientationAllowed();

    // The same reports under the names the player screen (DivaPlayerActivity) gives them.

    public void setVideoId(String audioLanguage, String subtitleLanguage) {
        onVideoRequested(audioLanguage, subtitleLanguage);
    }

    public void videoStart(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        onVideoPlaying(duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    public void videoStartExtra(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                long positionSeconds, String source) {
        onProgress0(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds, source);
    }

    public void videoPlay(long duration, long currentDuration, int percent, String audioLanguage,
                          String subtitleLanguage, long startRangeSeconds, long endRangeSeconds,
                          long durationRangeSeconds, long positionSeconds) {
        onVideoResumed(duration, currentDuration, percent, audioLanguage, subtitleLanguage, startRangeSeconds,
                endRangeSeconds, durationRangeSeconds, positionSeconds);
    }

    public void replay() {
        onVideoRestarted();
    }

    public void milestone25(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                            long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds, long positionSeconds) {
        onProgress25(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds);
    }

    public void milestone50(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                            long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds, long positionSeconds) {
        onProgress50(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds);
    }

    public void milestone75(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                            long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds, long positionSeconds) {
        onProgress75(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds);
    }

    public void playbackInfo(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                             long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                             long positionSeconds, String playbackUrl) {
        onConsumption(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, positionSeconds, playbackUrl);
    }

    public void videoPause(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        onVideoPaused(duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    public void videoSeek(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        onVideoSeeked(duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    public void videoEnd(long duration, long currentDuration, int percent, String audioLanguage, String subtitleLanguage) {
        onVideoCompleted(duration, currentDuration, percent, audioLanguage, subtitleLanguage);
    }

    public void videoClose(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                           long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                           long startPositionSeconds) {
        onVideoClosed(duration, currentDuration, audioLanguage, subtitleLanguage, startRangeSeconds, endRangeSeconds,
                durationRangeSeconds, startPositionSeconds);
    }

    public void setAudioTrack(String selectedLanguage) {
        onAudioLanguageSelected(selectedLanguage);
    }

    public void setClosedCaption(boolean isSubtitleSelected, String language) {
        onSubtitleSelected(isSubtitleSelected, language);
    }

    public boolean isMuted() {
        return isPortraitOrientationAllowed();
    }
}
