/*
 * Gives each playback title, message and button label a named int; the fields only alias R.string
 * entries and hold no text, so a caller still resolves them through a Context or Resources.
 */
package resources;

import com.todtv.tod.R;

/**
 * String ids of the playback errors and prompts that PlaybackHelper shows, taken from the generated
 * R class.
 */
public final class ResourceIds {
    /**
     * The partner, TV and no-valid-entitlement variants below are message ids without titles of
     * their own here.
     */
    public static final int notEntitledTitle = R.string.playback_not_entitled_title;
    public static final int notEntitledMessage = R.string.playback_not_entitled_message;
    public static final int notEntitledPartnerMessage = R.string.playback_not_entitled_partner_message;
    public static final int notEntitledTvMessage = R.string.playback_not_entitled_tv_message;
    public static final int noValidEntitlementMessage = R.string.playback_no_valid_entitlement_message;
    public static final int offlineTitle = R.string.offline_title;
    public static final int offlineMessage = R.string.offline_message;
    public static final int deviceLimitTitle = R.string.playback_device_limit_title;
    public static final int deviceLimitMessage = R.string.playback_device_limit_message;
    /**
     * Two button labels, not tied here to any one prompt.
     */
    public static final int manageDevicesLabel = R.string.playback_manage_devices;
    public static final int closeLabel = R.string.playback_close;
    public static final int deviceRegistrationErrorTitle = R.string.playback_device_registration_error_title;
    public static final int deviceRegistrationErrorMessage = R.string.playback_device_registration_error_message;
    public static final int deviceNotAllowedTitle = R.string.playback_device_not_allowed_title;
    public static final int deviceNotAllowedMessage = R.string.playback_device_not_allowed_message;
    /**
     * Download error ids take their names from the dn_ resources, not the playback_ ones.
     */
    public static final int downloadErrorTitle = R.string.dn_title_download_error;
    public static final int downloadErrorMessage = R.string.dn_msg_downloads_error;
    /**
     * General playback error pair, apart from the specific cases above.
     */
    public static final int playbackErrorTitle = R.string.playback_error_title;
    public static final int playbackErrorMessage = R.string.playback_error_message;
}
