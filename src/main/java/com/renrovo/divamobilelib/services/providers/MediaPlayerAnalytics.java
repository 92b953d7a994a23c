/*
 * Turns a media player's events into analytics reports. The constructor subscribes to the player's
 * draw-readiness, state, max-reach and play/pause/seek streams. Start, seek, milestone, periodic
 * info, open and close events go to a dispatcher, while play and pause go out on this object's own
 * videoTrackingEvent stream. Play and pause time are summed in milliseconds from state-change
 * timestamps, and collectData builds the shared payload in seconds from those sums and the live
 * player. Nothing is reported until trackVideoOpenAndEnable or its TV variant sets enabled and
 * resets the counters, and trackVideoCloseAndDisable clears it again.
 */
package com.renrovo.divamobilelib.services.providers;

import kotlin.Unit;

import app.clean.AdType;
import app.logging2.Logger;

import com.renrovo.divacorelib.models.State;
import com.renrovo.divacorelib.utils.AndroidUtils;
import com.renrovo.divamobilelib.events.Stream;
import com.renrovo.divamobilelib.services.AnalyticsDispatcher;
import com.renrovo.divamobilelib.services.DivaService;
import com.renrovo.divamobilelib.utils.ChangeEvent;
import com.renrovo.divamobilelib.utils.IntervalTimer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerAnalytics extends DivaService {

	/**
	 * Held weakly so this object does not keep the player or dispatcher reachable; dispose sets
	 * both fields to null, which every handler's first guard checks before calling get.
	 */
	WeakReference<MediaPlayerService> player = null;
	WeakReference<AnalyticsDispatcher> analyticService = null;

	private boolean enabled = false;

	Long totalTimeView = null;
	Long totalTimePaused = null;
	Long totalTimeOnVideo = null;
	Double maxPercentageReach = null;
	/**
	 * A set flag means that milestone is not sent again until reset clears it.
	 */
	boolean[] milestones = new boolean[2 + 1];  //0.25,0.50,0.75

	long start = 0;     // accumulate full time on video


	/**
	 * Millisecond timestamps of the last entry into PLAYING and PAUSED; onStatus subtracts them
	 * when that state is left.
	 */
	long statePlayingLast = 0;
	long statePausedLast = 0;

	/**
	 * Most recent state and when it began, used by leftoverTime for time still running in the
	 * current state; stateLast stays null until the first state change.
	 */
	State stateLast = null;
	Long stateLastTs = null;

	public Stream<ChangeEvent.TrackingEvent<String, Boolean, Map<String, Object>>> videoTrackingEvent = new Stream<>();

	/**
	 * View time already reported by earlier playback info events, so each event carries only the
	 * increment.
	 */
	Long timeViewSinceLastPlaybackInfoEvent = 0L;

	IntervalTimer interval = null;


	/**
	 * The player reference is set before reset runs because reset reads the player's max reach;
	 * reporting stays off until an open call.
	 */
	public MediaPlayerAnalytics(AnalyticsDispatcher analyticService, MediaPlayerService player) {
		this.player = new WeakReference<MediaPlayerService>(player);
		enabled = false;

		MediaPlayerAnalytics t = this;
		player.safeToDraw().subscribe(this, t::onSafeToDraw);
		// State pairs are wrapped as a previous/current change before onStatus sees them.
		player.getStateChanged().subscribe(this, p -> t.onStatus(new ChangeEvent.Change<>(p.getFirst(), p.getSecond())));
		player.getMaxTimeReachChange().subscribe(this, t::onMaxTimeReach);

		player.playRequest().subscribeAction(this, t::onPlayRequest);
		player.pauseRequest().subscribeAction(this, t::onPauseRequest);
		player.seekRequest().subscribe(this, t::onSeekRequest);

		this.analyticService = new WeakReference<>(analyticService);

		reset();
	}


	//region OBSERVED

	/**
	 * tracks the video start once the player is safe to draw
	 */
	private Unit onSafeToDraw(Boolean safeToDraw) {
		if (player == null || analyticService == null) {
			return Unit.INSTANCE;
		}

		// Only the switch to drawable counts as a start; a false value is ignored.
		if (!safeToDraw) {
			return Unit.INSTANCE;
		}

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return Unit.INSTANCE;
		}

		if (!enabled) {
			Logger.debug("not enabled, skipping event");
			return Unit.INSTANCE;
		}

		MediaPlayerService player = this.player.get();
		if (player == null)
			return Unit.INSTANCE;

		// A player in error reports no video start.
		if(player.getError() != null)
			return Unit.INSTANCE;

		analyticsDispatcher.trackVideoStart(collectData());

		return Unit.INSTANCE;
	}

	/**
	 * seek event
	 */
	private Unit onSeekRequest(Long progress) {
		if (player == null || analyticService == null) {
			return Unit.INSTANCE;
		}

		MediaPlayerService player = this.player.get();
		if (player == null) return Unit.INSTANCE;
		// Seeks before the player can draw are not reported.
		if (!player.getSafeToDraw()) return Unit.INSTANCE;

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return Unit.INSTANCE;
		}
		if (!enabled) {
			Logger.debug("not enabled, skipping event");
			return Unit.INSTANCE;
		}

		// The seek target arrives in milliseconds and is sent as rounded seconds, e.g. 12600
		// becomes 13.
		Map<String, Object> additionalEventData = AndroidUtils.MapUtils.pairsToMap(
				"video_seek_time", Math.round((progress) / 1e3));

		analyticsDispatcher.trackVideoSeek(collectData(), additionalEventData);

		return Unit.INSTANCE;
	}


	/**
	 * update play / pause acc stats
	 * @param stateChange the previous and the current state
	 */
	private Unit onStatus(ChangeEvent.Change<State, State> stateChange) {
		// Records the new state and its entry time so collectData can add the time still running
		// in it.
		stateLast = stateChange.current;
		stateLastTs = now();

		// start accumulate ms for play / pause
		statePlayingLast = stateChange.current == State.PLAYING ? now() : statePlayingLast;
		// Leaving PLAYING adds the time since it was entered, e.g. entered at 10000 and left at
		// 25000 adds 15000 ms.
		totalTimeView = stateChange.previous == State.PLAYING ? totalTimeView + (now() - statePlayingLast) : totalTimeView;

		statePausedLast = stateChange.current == State.PAUSED ? now() : statePausedLast;
		// Time spent paused is summed the same way when PAUSED is left.
		totalTimePaused = stateChange.previous == State.PAUSED ? totalTimePaused + (now() - statePausedLast) : totalTimePaused;

		return Unit.INSTANCE;
	}


	//endregion


	//region UI EVENTS

	private void onPlayRequest() {
		if((player == null || analyticService == null)) return;

		MediaPlayerService player = this.player.get();
		if (player == null) return;
		if (!player.getSafeToDraw()) return;
		if (player.getState() == State.PLAYING) return; // stop double notification

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		if (!enabled) {
			Logger.debug("not enabled, skipping event");
			return;
		}

		// Goes out on videoTrackingEvent rather than to the dispatcher, though a live dispatcher
		// and enabled are still required.
		videoTrackingEvent.emit(new ChangeEvent.TrackingEvent<>("video_play", false, collectData()));
	}

	private void onPauseRequest() {
		if((player == null || analyticService == null)) return;

		MediaPlayerService player = this.player.get();
		if (player == null) return;
		if (!player.getSafeToDraw()) return;
		if (player.getState() == State.PAUSED) return; // stop double notification

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		if (!enabled) {
			Logger.debug("not enabled, skipping event");
			return;
		}

		videoTrackingEvent.emit(new ChangeEvent.TrackingEvent<>("video_pause", false, collectData()));
	}


	/**
	 * Reads the player's live error and state rather than the argument: an error gives "error",
	 * PLAYING gives "play", and anything else, or no player, gives "pause".
	 */
	private String analyticPlayerState(State state) {
		MediaPlayerService player = this.player.get();
		return (player != null && player.getError() != null) ? "error" :
				(player != null && player.getState() == State.PLAYING) ? "play" : "pause";
	}


	/**
	 * Math.round on the double quotient rounds half up, so 1499 ms gives 1 and 1500 gives 2.
	 */
	private Long toSeconds(Long milliseconds) {
		return Math.round((milliseconds) / 1e3);
	}


	/**
	 * return additional time calculated since the last state-change, till now
	 * if the state has changed, no missing time is present
	 */
	private Long leftoverTime(State s) {
		// Example: PLAYING entered at 40000 and now 46000 gives 6000 for PLAYING and 0 for PAUSED.
		return stateLast != s ? 0 : now() - stateLastTs;
	}

	private Unit onMaxTimeReach(Long newMaxTimeReach) {
		// Live max-reach changes also check milestones; reset uses the two-argument form with
		// false to restore the ratio without sending any.
		return onMaxTimeReach(newMaxTimeReach,true);
	}

	//endregion


	//region MISC

	private Long now() {
		return System.currentTimeMillis();
	}

	private Unit onMaxTimeReach(Long newMaxTimeReach, boolean trackProgress) {
		if (player == null || analyticService == null) {
			return Unit.INSTANCE;
		}
		MediaPlayerService player = this.player.get();
		if (player == null) {
			Logger.error("Missing MediaPlayer instance");
			return Unit.INSTANCE;
		}

		// Reach ratio of the duration, e.g. 30000 of 120000 ms gives 0.25, which trackMilestone
		// maps to the first milestone.
		maxPercentageReach = (double) (newMaxTimeReach * (1.0) / player.getDuration());
		if (trackProgress) {
			// No milestone is checked when the reach equals the full duration or playback sits at
			// time zero.
			if((newMaxTimeReach == player.getDuration()) || (player.getCurrentTime() == 0)) return Unit.INSTANCE;

			trackMilestone(maxPercentageReach);
		}

		return Unit.INSTANCE;
	}

	//endregion



	public void playbackInfoEventStop() {
		if (interval != null) {
			interval.stop();
		}
		interval = null;
	}

	// region open
	public void trackVideoOpenAndEnable() {
		if (analyticService == null) {
			return;
		}
		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}
		// Enabling resets every accumulator and the start time, so totals count from this open.
		enabled = true;
		reset(); // + set(start)
		analyticsDispatcher.trackVideoOpen();
	}

	/**
	 * Same as trackVideoOpenAndEnable, but reports the TV open event.
	 */
	public void trackVideoOpenAndEnableTV() {
		if (analyticService == null) {
			return;
		}
		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}
		enabled = true;
		reset(); // + set(start)
		analyticsDispatcher.trackVideoOpenTV();
	}

	public void trackVideoCloseAndDisable(Map<String, Object> data) {
		if (analyticService == null) {
			return;
		}
		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		// Close is reported only for an enabled session; enabled is cleared either way, so a
		// second close sends nothing.
		if (enabled) {
			analyticsDispatcher.trackVideoClose(data);
		}
		enabled = false;
	}
	//endregion


	//region overrides
	@Override
	public void dispose() {
		videoTrackingEvent.dispose();

		playbackInfoEventStop();

		// With these nulled, later callbacks and timer ticks return at their first guard.
		player = null;
		analyticService = null;

		super.dispose();
	}
	//endregion

	//region data collecting
	public HashMap<String, Object> collectData() {
		HashMap<String, Object> newMap = new HashMap<>();

		// Returns an empty map when the player reference was disposed or its referent collected.
		if (player == null) {
			Logger.error("It should never happen that we get here while player was already disposed. Break here and inspect");
			return newMap;
		}

		if (player.get() == null) {
			Logger.error("Missing MediaPlayer instance");
			return newMap;
		}

		MediaPlayerService p = player.get();

		// A null or empty audio track is reported as "default", and a null or empty caption track
		// as "disabled".
		String currentAudiotrack = ((p.getAudioTrack() != null) && (p.getAudioTrack().length() > 0)) ? p.getAudioTrack() : "default";
		String currentClosedCaption = ((p.getCcTrack() != null) && (p.getCcTrack().length() > 0)) ? (p.getCcTrack().equals("") ? "disabled" : p.getCcTrack()) : "disabled";

		newMap.put("video_current_time", toSeconds(p.getCurrentTime()));
		newMap.put("video_duration", toSeconds(p.getDuration()));
		if (p.getVideoBitrate() != null) {
			newMap.put("video_current_bitrate", Math.round(p.getVideoBitrate() / 1000L));
		} else {
			newMap.put("video_current_bitrate", null);
		}

		// Time on video counts from the last reset, whether playing or paused.
		newMap.put("video_total_time_on_video", toSeconds((now() - start)));
		// Adds the still-running part of the current state so the totals are current at the moment
		// of the call.
		newMap.put("video_total_time_paused", toSeconds(totalTimePaused + leftoverTime(State.PAUSED)));
		newMap.put("video_total_time_view", toSeconds(totalTimeView + leftoverTime(State.PLAYING)));
		newMap.put("video_max_time_reach", toSeconds(p.getMaxTimeReach()));

		// The ratio is sent as a whole percent, e.g. 0.256 gives 26.
		newMap.put("video_max_percentage_reach", Math.round(maxPercentageReach * 100));
		newMap.put("video_current_status", analyticPlayerState(p.getState()));
		newMap.put("video_current_audiotrack", currentAudiotrack);
		newMap.put("video_current_closedcaption", currentClosedCaption);


		return newMap;
	}
	//endregion

	public void reset() {
		// reset accumulators
		totalTimeView = 0L;
		totalTimePaused = 0L;
		totalTimeOnVideo = 0L;
		// Moving stateLastTs to now keeps leftoverTime from counting time from before the reset;
		// stateLast itself is kept.
		stateLastTs = now();
		timeViewSinceLastPlaybackInfoEvent = 0L;

		maxPercentageReach = 0d;
		// Restores the reach ratio from the player's existing max reach without sending
		// milestones; any failure, such as a missing player, is logged instead of thrown.
		try {
			if (player.get().getMaxTimeReach() > 0) {
				onMaxTimeReach(player.get().getMaxTimeReach(), false);
			}
		} catch (Exception e) {
			Logger.error("Max percentage reach not evaluated after reset");
		}

		// Clearing the flags lets each milestone be sent again in the new session.
		milestones[0] = false;
		milestones[1] = false;
		milestones[2] = false;


		// start accumulate full time on video
		start = now();
	}

	public boolean isEnabled() {
		return enabled;
	}


	private Map<String, Object> playbackInfoEventData() {
		// Example: 90000 ms viewed plus 30000 still playing, minus 60000 already reported, gives
		// 60000 ms, sent as 60 s, and the counter becomes 120000.
		Long videoTimeView = (totalTimeView + leftoverTime(State.PLAYING)) - timeViewSinceLastPlaybackInfoEvent;
		timeViewSinceLastPlaybackInfoEvent += videoTimeView;
		return AndroidUtils.MapUtils.pairsToMap("video_last_time_view", toSeconds(videoTimeView));
	}

	private void sendMissingMilestoneEvents(int upTo) {
		if (analyticService == null) {
			return;
		}

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		// Every unsent milestone up to upTo is sent in order, so jumping past 75 percent sends 0,
		// 1 and 2; the flag is set even when disabled, so a skipped milestone is not sent later in
		// that session.
		for (int i = 0; i <= upTo; i++) {
			if (!milestones[i]) {
				milestones[i] = true;

				if (!enabled) {
					Logger.debug("not enabled, skipping event");
				} else {
					analyticsDispatcher.trackVideoMilestone(i, collectData());
				}
			}
		}
	}


	private void trackMilestone(Double newMaxPercentageReach) {
		if (analyticService == null) {
			return;
		}
		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		MediaPlayerService player = this.player.get();
		if (player == null) {
			return;
		}

		// Only on-demand streams get milestones.
		if (player.getStreamingType() != AdType.ON_DEMAND) {
			return;
		}

		// Below 0.25 nothing is sent; each band sends every milestone up to its own.
		if (newMaxPercentageReach >= 0.25 && newMaxPercentageReach < 0.50) {
			sendMissingMilestoneEvents(0);
		} else if (newMaxPercentageReach >= 0.50 && newMaxPercentageReach < 0.75) {
			sendMissingMilestoneEvents(1);
		} else if (newMaxPercentageReach >= 0.75) {
			sendMissingMilestoneEvents(2);
		}
	}



	public void playbackInfoEventStart(Long playbackInfoEventOverride) {
		// Any running timer is stopped first, so at most one runs.
		playbackInfoEventStop();

		if (analyticService == null) return;
		if (playbackInfoEventOverride == null) return;

		Long videoPlaybackInfoEventInterval = playbackInfoEventOverride;
		// Zero or a negative value means the 120000 ms default.
		if (videoPlaybackInfoEventInterval <= 0) videoPlaybackInfoEventInterval = 2*60*1000L; // default to 2 minutes

		AnalyticsDispatcher analyticsDispatcher = analyticService.get();
		if (analyticsDispatcher == null) {
			Logger.error("Missing analytic service");
			return;
		}

		// The timer calls trackVideoPlaybackInfoEvent each period until playbackInfoEventStop.
		interval = new IntervalTimer(videoPlaybackInfoEventInterval, this::trackVideoPlaybackInfoEvent);
	}


	public void trackVideoPlaybackInfoEvent() {
		if (player == null || analyticService == null) {
			return;
		}
		if (analyticService.get() == null) {
			playbackInfoEventStop(); // the analytic service is gone: stop further events
			return;
		}
		if (!enabled) {
			Logger.debug("not enabled, skipping event");
			return;
		}

		// Arguments are evaluated left to right, so the payload is collected before
		// playbackInfoEventData advances the reported-view counter.
		analyticService.get().trackVideoPlaybackInfoEvent(collectData(), playbackInfoEventData());
	}

	public void trackBeforeExit() {
		// The info event must come first, since closing clears enabled and would make it skip.
		trackVideoPlaybackInfoEvent();
		trackVideoCloseAndDisable(collectData());
		playbackInfoEventStop();
	}
}
