/*
 * Lists the three profile kinds, each with its lower-case string form; toString returns that
 * string instead of the constant name.
 */
package axis.android.sdk.client.account.profile;

public enum ProfileType {
    STANDARD("standard"),
    RESTRICTED("restricted"),
    KIDS("kids");

    private static final String TAG = ProfileType.class.getSimpleName();

    private String value;

    ProfileType(String type) {
        this.value = type;
    }

    public String getProfileTypeValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
