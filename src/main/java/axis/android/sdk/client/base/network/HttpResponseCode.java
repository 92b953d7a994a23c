package axis.android.sdk.client.base.network;

/**
 * The HTTP status codes that callers branch on.
 */
public enum HttpResponseCode {
    SUCCESS_WITH_MESSAGE(202),
    BAD_REQUEST(400),
    INVALID_ACCESS_TOKEN(401),
    FORBIDDEN(403);

    private final int value;

    HttpResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a code that is not listed.
     */
    public static HttpResponseCode fromValue(int value) {
        for (HttpResponseCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
