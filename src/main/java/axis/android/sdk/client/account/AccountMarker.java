/*
 * Declares an empty final class with no fields or methods.
 */
package axis.android.sdk.client.account;

@SuppressWarnings("WeakerAccess")
public final class AccountMarker {
}
