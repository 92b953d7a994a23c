/*
 * Defines highlight, picture-in-picture and audio-language selection events as enum constants that
 * carry an event name string. HighlightVideoParam supplies the keys for their payload fields. The
 * constructor hands the name string and payload to BaseEvent, and the category is always the fixed
 * highlight-video one.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class HighlightVideoEvent extends BaseEvent {

    public enum HighlightVideoType {
        BEIN_VIDEO_HIGHLIGHT_SELECTED("bein_video_highlight_selected"),
        BEIN_VIDEO_PIP_MODE_SELECTED("bein_video_pipmode_selected"),
        BEIN_AUDIO_LANGUAGE_SELECTED("bein_video_audiolanguage_selected");

        private String name;

        HighlightVideoType(String name) {
            this.name = name;
        }

        static String eventName(HighlightVideoType type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    public HighlightVideoEvent(HighlightVideoType type, PayloadEvent payload) {
        super(HighlightVideoType.eventName(type), payload);
    }

    @Override
    protected EventCategory getCategory() {
        return EventCategory.BEIN_HIGHLIGHT_VIDEO_EVENT;
    }

    public enum HighlightVideoParam {
        HIGHLIGHT_OPTION_SELECTED("highlight_option_selected"),
        AUDIO_LANGUAGE_SELECTED("audiolanguage_selected");

        private String value;

        HighlightVideoParam(String value) {
            this.value = value;
        }

        /**
         * Prints the key string, so AUDIO_LANGUAGE_SELECTED becomes audiolanguage_selected as a
         * payload key.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
