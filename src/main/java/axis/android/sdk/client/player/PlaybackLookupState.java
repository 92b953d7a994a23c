/*
 * Names each outcome the playback authorisation flow reports, each with an integer value; several
 * states share a value, such as 0, so the value alone does not identify a state. onDeviceError
 * compares service error codes with these values. The static table indexes HttpResponseCode
 * constants by their value, and fromInteger reads from it.
 */
package axis.android.sdk.client.player;

import android.util.SparseArray;

import axis.android.sdk.client.base.network.HttpResponseCode;

public enum PlaybackLookupState {
    FILE_NOT_FOUND(2),
    PIN_REQUESTED(0),
    PLAYBACK_FILES_READY(0),
    ERROR_PIN_INCORRECT(2),
    ERROR_UNKNOWN(9),
    ERROR_NO_VALID_ENTITLEMENT(4),
    PLAYBACK_AUTHORISED(0),
    ITEM_PREPARED(0),
    DEVICE_IS_AUTHORISED(0),
    NEW_DEVICE_REGISTERED(0),
    PROMPT_DEREGISTER_DEVICE(0),
    DEVICE_REGISTRATION_LIMIT_REACHED(6),
    DEVICE_DEREGISTRATION_LIMIT_REACHED(0),
    DEVICE_IS_NOT_THE_ALLOWED_DEVICES(7),
    DEVICE_REGISTRATION_ERROR(9),
    GEO_BLOCKED(1),
    CONCURRENCY_PLAYBACK_LIMIT_REACHED(5),
    TIMEOUT(8),
    OFFLINE(11);

    private static final SparseArray<HttpResponseCode> lookup = new SparseArray<>();

    static {
        for (HttpResponseCode response : HttpResponseCode.values()) {
            lookup.put(response.getValue(), response);
        }
    }

    private final int value;

    PlaybackLookupState(int value) {
        this.value = value;
    }

    /**
     * Returns the HttpResponseCode with the given value, or null for a null or unknown value; if
     * two HttpResponseCode constants shared a value, put would keep the one declared later.
     */
    public static HttpResponseCode fromInteger(Integer value) {
        if (value != null && lookup.get(value) != null) {
            return lookup.get(value);
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
