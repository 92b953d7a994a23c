/*
 * Creates user analytics events: the chosen UserEventBuilder constant supplies the wire name
 * passed to BaseEvent, and the getCategory override makes the category USER_EVENT for each of
 * them. UserEventKey is a separate set of string labels, each read back through toString.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class UserEvent extends BaseEvent {

    public enum UserEventBuilder {
        USER_IDENTIFIED("bein_user_identified"),
        USER_PROFILE_SELECTED("bein_user_profile_selected"),
        USER_PROFILE_CREATED("bein_user_profile_created"),
        USER_SIGNED_OUT("bein_user_signed_out"),
        USER_ACTIONED("bein_user_actioned"),
        USER_REGISTERING("bein_user_registering"),
        USER_REGISTERED("bein_user_registered"),
        USER_SIGN_IN_INITIATE("bein_user_sign_in_initiate"),
        USER_SIGN_IN_SUCCESSFUL("bein_user_sign_in_successful"),
        USER_SIGN_IN_FAILED("bein_user_sign_in_failed"),
        USER_CREATE_ACCOUNT_INITIATE("bein_user_create_account_initiate"),
        USER_CREATE_ACCOUNT_SUCCESSFUL("bein_user_create_account_successful"),
        USER_CREATE_ACCOUNT_FAILED("bein_user_create_account_failed"),
        USER_PIN_PAIR_CLICK_CONFIRM("bein_user_pin_pair_click_confirm"),
        USER_PIN_PAIR_ERROR("bein_user_pin_pair_error"),
        USER_PIN_PAIR_SUCCESS("bein_user_pin_pair_success"),
        USER_PIN_PAIR_EXPIRED("bein_user_pin_pair_expired");

        private String name;

        UserEventBuilder(String name) {
            this.name = name;
        }

        /**
         * Package-private static accessor used in the super call; gives the same string as
         * getName.
         */
        static String nameOf(UserEventBuilder type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    public UserEvent(UserEventBuilder type, PayloadEvent payload) {
        super(UserEventBuilder.nameOf(type), payload);
    }

    @Override
    protected EventCategory getCategory() {
        return EventCategory.USER_EVENT;
    }

    public enum UserEventKey {
        ACTION("action"),
        VALUE("value"),
        AUTO("auto"),
        PROFILE_ADDED("Profile Added"),
        PROFILE_MODIFIED("Profile Modified"),
        PROFILE_DELETED("Profile Deleted"),
        CHANGE_PIN("Pin changed");

        private String value;

        UserEventKey(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // String.valueOf prints a null value as "null" instead of throwing; every constant
            // here is given a non-null string.
            return String.valueOf(value);
        }
    }
}
