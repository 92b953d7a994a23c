package playback;

/**
 * What the player reports while it plays an item: request, start, pause, seek, progress milestones,
 * completion, close, chain play, track choices and errors. Durations and positions are in
 * milliseconds; the range arguments are in seconds.
 */
public abstract class PlaybackEventListener {

    public abstract void onVideoRequested(String audioLanguage, String subtitleLanguage);

    public abstract void onVideoPlaying(long duration, long currentDuration, int percent, String audioLanguage,
                                        String subtitleLanguage);

    public abstract void onVideoRestarted();

    public abstract void onVideoResumed(long duration, long currentDuration, int percent, String audioLanguage,
                                        String subtitleLanguage, long startRangeSeconds, long endRangeSeconds,
                                        long durationRangeSeconds, long positionSeconds);

    public abstract void onProgress0(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                     long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                     long positionSeconds, String source);

    public abstract void onProgress25(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    public abstract void onProgress50(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    public abstract void onProgress75(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                      long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                      long positionSeconds);

    public abstract void onConsumption(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                       long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                       long positionSeconds, String playbackUrl);

    public abstract void onProgressed(long duration, long currentDuration, int percent);

    public abstract void onVideoPaused(long duration, long currentDuration, int percent, String audioLanguage,
                                       String subtitleLanguage);

    public abstract void onVideoSeeked(long duration, long currentDuration, int percent, String audioLanguage,
                                       String subtitleLanguage);

    public abstract void onVideoCompleted(long duration, long currentDuration, int percent, String audioLanguage,
                                          String subtitleLanguage);

    public abstract void onVideoClosed(long duration, long currentDuration, String audioLanguage, String subtitleLanguage,
                                       long startRangeSeconds, long endRangeSeconds, long durationRangeSeconds,
                                       long startPositionSeconds);

    public abstract void onChainPlayed(int currentChainplayCountdown);

    public abstract void onAudioLanguageSelected(String selectedLanguage);

    public abstract void onSubtitleSelected(boolean isSubtitleSelected, String language);

    public abstract void onError(Throwable error);

    /** onError, as the player's view model reports a failed load. */
    public void logError(Throwable error) {
        onError(error);
    }

    public abstract boolean isPortraitOrientationAllowed();
}
