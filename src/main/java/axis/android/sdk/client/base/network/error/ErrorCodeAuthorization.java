package axis.android.sdk.client.base.network.error;

/**
 * Service error codes of the authorization checks.
 */
public enum ErrorCodeAuthorization {
    ACCESS_TOKEN_EXPIRED(1);

    private final int value;

    ErrorCodeAuthorization(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
