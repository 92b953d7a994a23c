/*
 * Maps the numeric playback error codes sent by the service to named constants, with a SparseArray
 * built once in the static initializer for reverse lookup.
 */
package axis.android.sdk.client.player;

import android.util.SparseArray;

public enum PlaybackErrorCode {

    NO_MATCHED_FILES(8009),
    RATING_RESTRICTION(8012),
    INVALID_ENTITLEMENT(8007),
    NO_ENTITLEMENT(8001);

    private static final SparseArray<PlaybackErrorCode> lookup = new SparseArray<>();

    static {
        for (PlaybackErrorCode response : PlaybackErrorCode.values()) {
            lookup.put(response.getValue(), response);
        }
    }

    private final int value;

    PlaybackErrorCode(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code not listed: fromInt(8012) gives RATING_RESTRICTION, but
     * fromInt(8000) gives null.
     */
    public static PlaybackErrorCode fromInt(int value) {
        return lookup.get(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
