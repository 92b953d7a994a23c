/*
 * Ties five numeric error codes to enum constants; fromInt looks a code up in a SparseArray filled
 * once at class load, and toString prints the number.
 */
package axis.android.sdk.client.account.auth;

import android.util.SparseArray;

public enum SsoErrorCode {

    UNKNOWN(6000),

    ACCOUNT_NOT_LINKED(6001),
    INVALID_PROVIDER_TOKEN(6002),
    ACCOUNT_LINKED_ALREADY(6003),
    EMAIL_ADDRESS_NOT_FOUND(6004);


    private static final SparseArray<SsoErrorCode> lookup = new SparseArray<>();

    static {
        for (SsoErrorCode ssoErrorCode : values()) {
            lookup.put(ssoErrorCode.getValue(), ssoErrorCode);
        }
    }

    private final int value;

    SsoErrorCode(int value) {
        this.value = value;
    }

    /**
     * A code with no constant, such as 7000, returns null rather than UNKNOWN; only 6000 maps to
     * UNKNOWN.
     */
    public static SsoErrorCode fromInt(int value) {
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
