/*
 * Builds analytics events for playback. Each PlaybackAction carries the event-name string that the
 * constructor passes, with the payload, to BaseEvent. getEventType marks the result as a playback
 * event. PlaybackKey lists the string keys for playback details, exposed through toString.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class PlaybackEvent extends BaseEvent {


    public PlaybackEvent(PlaybackAction action, PayloadEvent eventPayload) {
        // The action is resolved to its string before the superclass constructor runs, so a null
        // action fails here with NullPointerException.
        super(PlaybackAction.nameOf(action), eventPayload);
    }

    @Override
    protected EventCategory getEventType() {
        return EventCategory.PLAYBACK_EVENT;
    }

    public enum PlaybackAction {
        VIDEO_INITIALIZED("bein_video_initialized"),
        VIDEO_REQUESTED("bein_video_requested"),
        VIDEO_PROGRESSED("bein_video_progressed"),
        /**
         * Each milestone is its own action, so reaching 0, 25, 50 and 75 percent produces four
         * distinct event names rather than one name with a value.
         */
        VIDEO_PROGRESS_0("bein_video_milestone_0"),
        VIDEO_PROGRESS_25("bein_video_milestone_25"),
        VIDEO_PROGRESS_50("bein_video_milestone_50"),
        VIDEO_PROGRESS_75("bein_video_milestone_75"),
        VIDEO_PLAYING("bein_video_playing"),
        VIDEO_COMPLETED("bein_video_completed"),
        VIDEO_END("bein_video_end"),
        VIDEO_CLOSE("bein_video_close"),
        VIDEO_CONSUMPTION("bein_video_consumption"),
        VIDEO_ERROR("bein_video_error"),
        VIDEO_ACTIONED("bein_video_actioned"),
        VIDEO_BUFFERING("bein_video_buffering"),
        VIDEO_PAUSED("bein_video_paused"),
        VIDEO_RESUMED("bein_video_resumed"),
        VIDEO_SEEKED("bein_video_seeked"),
        VIDEO_RESTARTED("bein_video_restarted"),
        VIDEO_CHAINPLAYED("bein_video_chainplayed"),
        VIDEO_SUBTITLE_SELECTION("bein_subtitle_selection");

        private String name;

        PlaybackAction(String name) {
            this.name = name;
        }

        /**
         * Package-private accessor the constructor uses; it returns the same string as the public
         * getName.
         */
        static String nameOf(PlaybackAction action) {
            return action.name;
        }

        public String getName() {
            return name;
        }
    }

    public enum PlaybackKey {
        VIDEO("video"),
        PATH("path"),
        WAIT_TIME("waitTime"),
        BIT_RATE("bitRate"),
        DURATION("duration"),
        SECONDS("seconds"),
        MINUTES("minutes"),
        PERCENT("percent"),
        COUNTDOWN("countdown"),
        NEXT_ITEM("next item"),
        ERROR("error");

        private String value;

        PlaybackKey(String name) {
            this.value = name;
        }

        /**
         * Yields the mapped text, for example "next item" with its space for NEXT_ITEM, while
         * name() still returns NEXT_ITEM.
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }
}
