package axis.android.sdk.client.base.network;

/**
 * The HTTP status codes that callers branch on.
 */
public enum HttpResponseCode {
    SUCCESS_WITH_MESSAGE(202),
    BAD_REQUEST(400),
    INVALID_ACCESS_TOKEN(401),
    FORBIDDEN(403),
    /** Any other status, so that every error answer maps to a value callers can switch on. */
    UNKNOWN(0);

    private final int value;

    HttpResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * UNKNOWN for a code that is not listed.
     */
    public static HttpResponseCode fromValue(int value) {
        for (HttpResponseCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
