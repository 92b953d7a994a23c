/*
 * Describes one analytics event for Gson: a type, a timestamp, a context and free-form extras.
 * Each EventType constant maps through @SerializedName to the string Gson writes and reads for it.
 * Its value property holds a separate string for code that reads the constant directly. The two
 * strings match for most constants but not for every one, so code that sends value and code that
 * relies on Gson output can see different text for the same event.
 */
package app.payload

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a default, so Kotlin also generates a no-argument constructor,
 * and the var fields let an event be filled in step by step. detail and info are typed Any, so
 * Gson writes them using their runtime class. When read back they arrive as generic maps, lists,
 * strings, doubles or booleans rather than a specific class. By default Gson leaves null fields
 * out of the output.
 */
data class PayloadEvent(
    var type: EventType? = null,
    var timestamp: Long? = null,
    var context: PayloadContext? = null,
    var secondaryFilterLabel:String? = null,
    var detail: Any? = null,
    var info : Any? = null
) {

    enum class EventType(val value: String) {
        /**
         * Application lifecycle and connectivity events.
         */
        @SerializedName("App Started")
        APP_STARTED("App Started"),
        @SerializedName("App Ready")
        APP_READY("App Ready"),
        @SerializedName("App Suspended")
        APP_SUSPENDED("App Suspended"),
        @SerializedName("App Restored")
        APP_RESTORED("App Restored"),
        @SerializedName("App Closed")
        APP_CLOSED("App Closed"),
        @SerializedName("App Terminated")
        APP_TERMINATED("App Terminated"),
        @SerializedName("App Offline")
        APP_OFFLINE("App Offline"),
        @SerializedName("App Online")
        APP_ONLINE("App Online"),

        /**
         * User identity and profile events.
         */
        @SerializedName("User Identified")
        USER_IDENTIFIED("User Identified"),
        @SerializedName("User Profile Selected")
        USER_PROFILE_SELECTED("User Profile Selected"),
        @SerializedName("User Profile Created")
        USER_PROFILE_CREATED("User Profile Created"),
        @SerializedName("User Signed Out")
        USER_SIGNED_OUT("User Signed Out"),
        @SerializedName("User Actioned")
        USER_ACTIONED("User Actioned"),

        /**
         * Registration, sign-in and account creation steps. Sign-in and account creation each have
         * initiate, successful and failed constants.
         */
        @SerializedName("User Registering")
        USER_REGISTERING("User Registering"),
        @SerializedName("User Registered")
        USER_REGISTERED("User Registered"),
        @SerializedName("User Sing In Initiate")
        USER_SIGN_IN_INITIATE("User Sing In Initiate"),
        @SerializedName("User Sing In Successful")
        USER_SIGN_IN_SUCCESSFUL("User Sing In Successful"),
        @SerializedName("User Sing In Failed")
        USER_SIGN_IN_FAILED("User Sing In Failed"),
        @SerializedName("User Create Account Initiate")
        USER_CREATE_ACCOUNT_INITIATE("User Create Account Initiate"),
        @SerializedName("User Create Account Successful")
        USER_CREATE_ACCOUNT_SUCCESSFUL("User Create Account Successful"),
        @SerializedName("User Create Account Failed")
        USER_CREATE_ACCOUNT_FAILED("User Create Account Failed"),

        /**
         * PIN pairing steps, followed by the subscription purchase flow.
         */
        @SerializedName("User Pin Pair Click Confirm")
        USER_PIN_PAIR_CLICK_CONFIRM("User Pin Pair Click Confirm"),
        @SerializedName("User Pin Pair Error")
        USER_PIN_PAIR_ERROR("User Pin Pair Error"),
        @SerializedName("User Pin Pair Success")
        USER_PIN_PAIR_SUCCESS("User Pin Pair Success"),
        @SerializedName("User Pin Pair Expired")
        USER_PIN_PAIR_EXPIRED("User Pin Pair Expired"),
        @SerializedName("Subscription Category Selected")
        SUBSCRIPTION_CATEGORY_SELECTED("Subscription Category Selected"),
        @SerializedName("Subscription Period Selected")
        SUBSCRIPTION_PERIOD_SELECTED("Subscription Period Selected"),
        @SerializedName("Subscription Package Selected")
        SUBSCRIPTION_PACKAGE_SELECTED("Subscription Package Selected"),
        @SerializedName("Subscription Show More")
        SUBSCRIPTION_SHOW_MORE("Subscription Show More"),
        @SerializedName("Subscription Initiate")
        SUBSCRIPTION_INITIATE("Subscription Initiate"),
        @SerializedName("Subscription Dismiss")
        SUBSCRIPTION_DISMISS("Subscription Dismiss"),
        @SerializedName("Subscription Successful")
        SUBSCRIPTION_SUCCESSFUL("Subscription Successful"),
        /**
         * Gson writes "User Subscription Failed" for this constant, while value holds
         * "Subscription Failed".
         */
        @SerializedName("User Subscription Failed")
        SUBSCRIPTION_FAILED("Subscription Failed"),
        @SerializedName("Subscription View Item List")
        SUBSCRIPTION_VIEW_ITEM_LIST("Subscription View Item List"),

        /**
         * Error categories reported as events.
         */
        @SerializedName("Server Error")
        SERVER_ERROR("Server Error"),
        @SerializedName("Client Error")
        CLIENT_ERROR("Client Error"),
        @SerializedName("System Error")
        SYSTEM_ERROR("System Error"),
        @SerializedName("Unknown Error")
        UNKNOWN_ERROR("Unknown Error"),
        @SerializedName("Resource Error")
        RESOURCE_ERROR("Resource Error"),

        /**
         * Navigation, search and catalogue item interactions.
         */
        @SerializedName("Page Viewed")
        PAGE_VIEWED("Page Viewed"),
        @SerializedName("Searched")
        SEARCHED("Searched"),
        @SerializedName("Searched Item Select")
        SEARCHED_ITEM_SELECT("Searched Item Select"),
        @SerializedName("Entry Viewed")
        ENTRY_VIEWED("Entry Viewed"),
        /**
         * Gson writes "Page Scroll Percentage" here, while value holds "Page Scrolled Percentage".
         */
        @SerializedName("Page Scroll Percentage")
        PAGE_SCROLLED_PERCENTAGE("Page Scrolled Percentage"),
        @SerializedName("Entry Interacted")
        ENTRY_INTERACTED("Entry Interacted"),
        @SerializedName("App Landed Home Page")
        APP_LANDED_HOME_PAGE("App Landed Home Page"),
        @SerializedName("Item Viewed")
        ITEM_VIEWED("Item Viewed"),
        @SerializedName("Item Focused")
        ITEM_FOCUSED("Item Focused"),
        @SerializedName("Item Clicked")
        ITEM_CLICKED("Item Clicked"),
        @SerializedName("Item Detail Viewed")
        ITEM_DETAIL_VIEWED("Item Detail Viewed"),
        @SerializedName("Item Watched")
        ITEM_WATCHED("Item Watched"),
        @SerializedName("Item Watch Click")
        ITEM_WATCH_CLICK("Item Watch Click"),
        @SerializedName("Item Actioned")
        ITEM_ACTIONED("Item Actioned"),
        @SerializedName("Item Bookmarked")
        ITEM_BOOKMARKED("Item Bookmarked"),
        @SerializedName("Item Rated")
        ITEM_RATED("Item Rated"),
        @SerializedName("Item Offered")
        ITEM_OFFERED("Item Offered"),
        @SerializedName("Item Rented")
        ITEM_RENTED("Item Rented"),
        @SerializedName("Item Owned")
        ITEM_OWNED("Item Owned"),

        /**
         * Playback lifecycle events. Alongside the general VIDEO_PROGRESSED, there is one constant
         * for each milestone named 0, 25, 50 and 75.
         */
        @SerializedName("Video Initialized")
        VIDEO_INITIALIZED("Video Initialized"),
        @SerializedName("Video Requested")
        VIDEO_REQUESTED("Video Requested"),
        @SerializedName("Video Progressed")
        VIDEO_PROGRESSED("Video Progressed"),
        @SerializedName("Video Progress 0")
        VIDEO_PROGRESS_0("Video Progress 0"),
        @SerializedName("Video Progress 25")
        VIDEO_PROGRESS_25("Video Progress 25"),
        @SerializedName("Video Progress 50")
        VIDEO_PROGRESS_50("Video Progress 50"),
        @SerializedName("Video Progress 75")
        VIDEO_PROGRESS_75("Video Progress 75"),
        @SerializedName("Video Playing")
        VIDEO_PLAYING("Video Playing"),
        @SerializedName("Video Completed")
        VIDEO_COMPLETED("Video Completed"),
        @SerializedName("Video End")
        VIDEO_END("Video End"),
        @SerializedName("Video Close")
        VIDEO_CLOSE("Video Close"),
        @SerializedName("Video Error")
        VIDEO_ERROR("Video Error"),
        @SerializedName("Video Actioned")
        VIDEO_ACTIONED("Video Actioned"),
        @SerializedName("Video Buffering")
        VIDEO_BUFFERING("Video Buffering"),
        @SerializedName("Video Consumption")
        VIDEO_CONSUMPTION("Video Consumption"),
        @SerializedName("Video Paused")
        VIDEO_PAUSED("Video Paused"),
        @SerializedName("Video Resumed")
        VIDEO_RESUMED("Video Resumed"),
        @SerializedName("Video Seeked")
        VIDEO_SEEKED("Video Seeked"),
        @SerializedName("Video Restarted")
        VIDEO_RESTARTED("Video Restarted"),
        @SerializedName("Video Chainplayed")
        VIDEO_CHAINPLAYED("Video Chainplayed"),
        @SerializedName("Video Subtitle Selection")
        VIDEO_SUBTITLE_SELECTION("Video Subtitle Selection"),
        /**
         * These three menu constants share the value string "click", so value alone cannot tell
         * them apart. The horizontal and vertical ones also carry the same serialized name, so
         * their Gson output is identical too.
         */
        @SerializedName("Menu Language Item Clicked")
        MENU_LANGUAGE_ITEM_CLICKED("click"),
        @SerializedName("Menu Item Clicked")
        HORIZONTAL_MENU_ITEM_CLICKED("click"),
        @SerializedName("Menu Item Clicked")
        VERTICAL_MENU_ITEM_CLICKED("click"),
        /**
         * Content filter selections.
         */
        @SerializedName("Filter Show All")
        FILTER_SHOW_ALL("Filter Show All"),
        @SerializedName("Filter Sports")
        FILTER_SPORTS("Filter Sports"),
        @SerializedName("Filter Channels")
        FILTER_CHANNELS("Filter Channels"),
        @SerializedName("Filter Channel Type")
        FILTER_CHANNEL_TYPE("Filter Channel Type"),
        @SerializedName("Filter Competitions")
        FILTER_COMPETITIONS("Filter Competitions"),
        /**
         * Offline download actions and errors.
         */
        @SerializedName("Download Initiating")
        DOWNLOAD_INITIATING("Download Initiating"),
        @SerializedName("Download Paused")
        DOWNLOAD_PAUSED("Download Paused"),
        @SerializedName("Download Downloaded")
        DOWNLOAD_DOWNLOADED("Download Downloaded"),
        @SerializedName("Download Retry")
        DOWNLOAD_RETRY("Download Retry"),
        @SerializedName("Download Delete")
        DOWNLOAD_DELETE("Download Delete"),
        @SerializedName("Download Cancel All")
        DOWNLOAD_CANCEL_ALL("Download Cancel All"),
        @SerializedName("Download Error")
        DOWNLOAD_ERROR("Download Error"),
        @SerializedName("Download Open Settings")
        DOWNLOAD_OPEN_SETTINGS("Download Open Settings"),

        /**
         * Player feature selections: highlights, picture-in-picture and audio language.
         */
        @SerializedName("Bein Video Highlight Selected")
        BEIN_VIDEO_HIGHLIGHT_SELECTED("Bein Video Highlight Selected"),
        @SerializedName("Bein Video Pipmode Selected")
        BEIN_VIDEO_PIP_MODE_SELECTED("Bein Video Pipmode Selected"),
        @SerializedName("Bein Video Audio Language Selected")
        BEIN_AUDIO_LANGUAGE_SELECTED("Bein Video Audio Language Selected")
    }
}
