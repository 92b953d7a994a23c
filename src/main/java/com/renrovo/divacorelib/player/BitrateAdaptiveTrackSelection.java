package com.renrovo.divacorelib.player;

import android.os.SystemClock;

import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;

import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

/**
 * Selects the first track whose bitrate fits within a fraction of the bandwidth estimate. The scan
 * assumes index 0 has the highest bitrate. setBitrateLimits forces a one-time pick nearest to a fixed
 * limit.
 */
public class BitrateAdaptiveTrackSelection extends BaseTrackSelection {
    
    /**
     * Factory for {@link BitrateAdaptiveTrackSelection} instances.
     */
    public static final class BitrateAdaptiveFactory implements Factory {

        int initialBitrate;
        private final int minDurationForQualityIncreaseMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final float bandwidthFraction;
        private final float bufferedFraction;
        final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         */
        public BitrateAdaptiveFactory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
            this(bandwidthMeter, DEFAULT_INITIAL_BITRATE, DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                    DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                    DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                    DEFAULT_BANDWIDTH_FRACTION,
                    DEFAULT_BUFFER_FRACTION);
        }

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         * @param initialBitrate Initial bitrate estimate in bits per second.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs The minimum duration of buffered data that is
         *     retained when the queue is discarded.
         */
        public BitrateAdaptiveFactory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, int initialBitrate,
                                      int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                                      int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
            // This overload fixes bufferedFraction at 0.75, the same value as
            // DEFAULT_BUFFER_FRACTION.
            this(bandwidthMeter, initialBitrate, minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    bandwidthFraction, 0.75F);
        }

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         */
        public BitrateAdaptiveFactory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, int initialBitrate) {
            this(bandwidthMeter, initialBitrate, DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                    DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                    DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                    DEFAULT_BANDWIDTH_FRACTION,
                    DEFAULT_BUFFER_FRACTION);
        }

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         * @param initialBitrate Initial bitrate estimate in bits per second.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs The minimum duration of buffered data that is
         *     retained when the queue is discarded.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         * @param bufferedFraction When less than the minimum duration for a quality increase is
         *     available, the fraction of the available duration that must be buffered before
         *     switching to a higher quality format.
         */
        public BitrateAdaptiveFactory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, int initialBitrate,
                                      int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                                      int minDurationToRetainAfterDiscardMs, float bandwidthFraction,
                                      float bufferedFraction) {
            this.bandwidthMeter = bandwidthMeter;
            this.initialBitrate = initialBitrate;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
            this.bufferedFraction = bufferedFraction;
        }

        /**
         * Selections use the meter passed to this method, not the bandwidthMeter given to the
         * constructor.
         */
        @Override
        public ExoTrackSelection[] createTrackSelections(Definition[] definitions,
                                                         com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                Definition definition = definitions[i];
                // A renderer that has nothing to play (no text track, say) gets no definition.
                if (definition == null) continue;
                selections[i] = new BitrateAdaptiveTrackSelection(definition.group,
                        definition.tracks, bandwidthMeter, this.initialBitrate,
                        this.minDurationForQualityIncreaseMs, this.maxDurationForQualityDecreaseMs,
                        this.minDurationToRetainAfterDiscardMs, this.bandwidthFraction, this.bufferedFraction);
            }
            return selections;
        }
    }

    /** Default initial bitrate estimate in bits per second. */
    public static final int DEFAULT_INITIAL_BITRATE = 800_000;
    /** Default minimum duration of buffered data required for the selected track to switch to one of
     * higher quality. */
    public static final int DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10_000;
    /** Default maximum duration of buffered data required for the selected track to switch to one of
     * lower quality. */
    public static final int DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25_000;
    /**
     * Default minimum duration of buffered data that is retained when the queue is discarded.
     */
    public static final int DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25_000;
    /** Default bandwidth fraction. */
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;
    /** Default buffer fraction. */
    public static final float DEFAULT_BUFFER_FRACTION = 0.75f;

    private final com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    private final float bandwidthFraction;
    private final float bufferedFraction;

    private int selectedIndex;
    private int selectionReason;
    private int bitrateLimit;
    private boolean forceSwitch;

    /**
     * @param group The track group.
     * @param tracks The indices of the selected tracks within the group.
     * @param bandwidthMeter Provides an estimate of the currently available bitrate.
     */
    public BitrateAdaptiveTrackSelection(TrackGroup group, int[] tracks, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        this(group, tracks, bandwidthMeter, DEFAULT_INITIAL_BITRATE,
                DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS, DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                DEFAULT_BANDWIDTH_FRACTION,
                DEFAULT_BUFFER_FRACTION);
    }

    /**
     * @param group The track group.
     * @param tracks The indices of the selected tracks within the group.
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     * @param initialBitrate Initial bandwidth estimate in bits per second.
     * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for the
     *     selected track to switch to one of higher quality.
     * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for the
     *     selected track to switch to one of lower quality.
     * @param minDurationToRetainAfterDiscardMs The minimum duration of buffered data that is
     *     retained when the queue is discarded.
     */
    public BitrateAdaptiveTrackSelection(TrackGroup group, int[] tracks, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
                                         int initialBitrate, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
                                         long minDurationToRetainAfterDiscardMs, float bandwidthFraction,
                                         float bufferedFraction) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        bitrateLimit = initialBitrate;
        // Stored in microseconds to match the player positions. For example, 10_000 ms becomes
        // 10_000_000 us.
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
        this.bandwidthFraction = bandwidthFraction;
        this.bufferedFraction = bufferedFraction;
        // Long.MIN_VALUE skips the blacklist check, because no clock time is meaningful before
        // playback starts.
        selectedIndex = determineIdealIndex(Long.MIN_VALUE);
        selectionReason = 1;
    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, com.google.android.exoplayer2.source.chunk.Chunk loadingChunk,
                                         List<? extends MediaChunk> queue) {
        return super.shouldCancelChunkLoad(playbackPositionUs, loadingChunk, queue);
    }

    @Override
    public void onRebuffer() {
        super.onRebuffer();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        super.onPlayWhenReadyChanged(playWhenReady);
    }

    @Override
    public void onDiscontinuity() {
        super.onDiscontinuity();
    }

    @Override
    public int getSelectionReason() {
        return selectionReason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
                                    long availableDurationUs, List<? extends MediaChunk> queue,
                                    MediaChunkIterator[] mediaChunkIterators) {
        long nowMs = SystemClock.elapsedRealtime();
        // Recompute the ideal selection
        int currentIndex = selectedIndex;
        // This may consume a pending forceSwitch, so a forced pick happens on the next call only.
        selectedIndex = determineIdealIndex(nowMs);
        if (selectedIndex == currentIndex) {
            return;
        }

        // When the current track is blacklisted, the switch happens at once, whatever the buffer
        // level.
        if (!isTrackExcluded(currentIndex, nowMs)) {
            // Current selected track is not blacklisted.
            Format currentFormat = getFormat(currentIndex);
            Format selectedFormat = getFormat(selectedIndex);
            if (selectedFormat.bitrate > currentFormat.bitrate
                    && bufferedDurationUs < getDurationForIncreaseUs(availableDurationUs)) {
                // The selected track is a higher quality, but we have insufficient buffer to
                // safely switch up. Defer switching up for now.
                selectedIndex = currentIndex;
            } else if (selectedFormat.bitrate < currentFormat.bitrate
                    && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
                // The selected track is a lower quality, but we have sufficient buffer to defer
                // switching down for now.
                selectedIndex = currentIndex;
            }
        }
        // If we adaptively switched, supply the reason for the selection (adaptive).
        if (selectedIndex != currentIndex) {
            selectionReason = 3;
        }
    }

    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        if (queue.isEmpty()) {
            return 0;
        }

        int queueSize = queue.size();
        // Buffered duration runs from the playback position to the end time of the last queued
        // chunk.
        long bufferedDurationUs = queue.get(queueSize - 1).endTimeUs - playbackPositionUs;
        // Below the retain threshold nothing is discarded.
        if (bufferedDurationUs < minDurationToRetainAfterDiscardUs) {
            return queueSize;
        }

        int idealSelectedIndex = determineIdealIndex(SystemClock.elapsedRealtime());
        Format idealFormat = getFormat(idealSelectedIndex);
        // If the chunks contain video, discard from the first SD chunk beyond
        // minDurationToRetainAfterDiscardUs whose resolution and bitrate are both lower than the ideal
        // track.
        for (int i = 0; i < queueSize; i++) {
            MediaChunk chunk = queue.get(i);
            Format format = chunk.trackFormat;
            long durationBeforeThisChunkUs = chunk.startTimeUs - playbackPositionUs;
            // With the default 25 s, a chunk starting 30 s ahead at 480x854 is discarded from this
            // index on, provided its bitrate and height are below the ideal format's. An unknown dimension
            // (-1) never triggers a discard.
            if (durationBeforeThisChunkUs >= minDurationToRetainAfterDiscardUs
                    && format.bitrate < idealFormat.bitrate
                    && format.height != -1 && format.height < 720
                    && format.width != -1 && format.width < 1280
                    && format.height < idealFormat.height) {
                return i;
            }
        }
        return queueSize;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private int determineIdealIndex(long nowMs) {
        // Compound multiplication truncates back to long. For example, 2_000_000 * 0.75 gives
        // 1_500_000.
        long effectiveBitrate = bandwidthMeter.getBitrateEstimate();
        if(effectiveBitrate != 1_000_000 && !forceSwitch) {
            effectiveBitrate *= bandwidthFraction;   // use only a fraction of the estimate
        } else {
            // an estimate of exactly 1,000,000 or a forced switch falls back to the bitrate limit
            effectiveBitrate = bitrateLimit;
        }

        int lowestBitrateNonBlackListedIndex = 0;
        // In the forced branch, the format nearest to bitrateLimit among non-blacklisted tracks is
        // picked, and the flag is cleared so this happens once.
        if(forceSwitch) {
            List<Format> formatListToCompare = new ArrayList<>();

            for(int i=0;i<length;i++) {
                if((nowMs == Long.MIN_VALUE) || (!isTrackExcluded(i, nowMs))) {
                    formatListToCompare.add(getFormat(i));
                }
            }

            lowestBitrateNonBlackListedIndex = getIndexClosestToBitrate(formatListToCompare, bitrateLimit);
            forceSwitch = false;
        } else {
            // The first format at or below the effective bitrate wins. If none fits, the last
            // non-blacklisted index is kept.
            for(int i=0; i<length; i++) {
                if((nowMs == Long.MIN_VALUE) || (!isTrackExcluded(i, nowMs))) {
                    Format format = getFormat(i);
                    if(format.bitrate <= effectiveBitrate) {
                        return i;
                    } else {
                        lowestBitrateNonBlackListedIndex = i;
                    }
                }
            }
        }

        return lowestBitrateNonBlackListedIndex;     // closest to the limit when forced, else the last non-blacklisted format.
    }

    private long getDurationForIncreaseUs(long availableDurationUs) {
        long minDurationForQualityIncreaseUs = this.minDurationForQualityIncreaseUs;
        // -9223372036854775807L marks an unset duration
        boolean isAvailableDurationTooShort = availableDurationUs != -9223372036854775807L
                && availableDurationUs <= minDurationForQualityIncreaseUs;
        return isAvailableDurationTooShort
                ? (long) (availableDurationUs * bufferedFraction) : minDurationForQualityIncreaseUs;
    }

    private Integer getIndexClosestToBitrate(List<Format> formats, int limit) {
        // An empty list or a zero limit returns index 0.
        if((formats.size() == 0) || (limit == 0)) return 0;     // safe handling

        int diff = Integer.MAX_VALUE;
        int index = 0;
        for(int i=0;i<formats.size();i++) {
            // A strict comparison keeps the earlier format on ties. For a limit of 1_000_000 with
            // formats at 800_000 and 1_200_000, the first wins.
            if(Math.abs(limit - formats.get(i).bitrate) < diff) {
                diff = Math.abs(limit - formats.get(i).bitrate);
                index = i;
            }
        }

        return index;
    }

    /**
     * Worked cases: (min 500k, max 3M, limit 1.5M) gives 1.5M. Limit 4M is at or above max, so it
     * falls back to min(500k, 3M) = 500k. Min 2M with limit 1.5M gives 2M. All zeros change
     * nothing.
     */
    public void setBitrateLimits(int minAbr, int maxAbr, int limit) {
        if(limit <= 0 || (maxAbr > 0 && limit >= maxAbr)) limit = 0;   // ignore a limit that is not below maxAbr
        if(limit <= 0 || minAbr >= limit) {
            // fall back to minAbr, capped by maxAbr when it is set
            limit = maxAbr > 0 ? Math.min(minAbr, maxAbr) : minAbr;
        }

        // Only a positive result applies. It reselects at once without the blacklist check, and
        // the forced pick is consumed right here.
        if(limit > 0) {
            this.bitrateLimit = limit;
            forceSwitch = true;
            selectedIndex = determineIdealIndex(Long.MIN_VALUE);
        }
    }
}
