/*
 * Builds request model objects for the account API from plain arguments: PIN changes, email token
 * requests with a password or PIN, single sign-on token requests, profile tokens, account updates
 * and code sign-in. Each method creates a fresh object, sets only the fields shown by chaining
 * setters that return the request, and keeps no state.
 */
package axis.android.sdk.client.account;

import app.model3.AccountTokenRequest;
import app.model3.AccountUpdateRequest;
import app.model3.ChangePinRequest;
import app.model3.AccountTokenByCodeRequest;
import app.model3.PushNotifications;
import app.model3.ProfileTokenRequest;
import app.model3.SingleSignOnRequest;

public final class TokenRequestUtils {

    private TokenRequestUtils() {
        // hidden
    }

    public static ChangePinRequest changePinRequest(String pin) {
        ChangePinRequest request = new ChangePinRequest();
        request.setPin(pin);
        return request;
    }

    /**
     * Authenticates with a PIN instead of a password and asks only for the playback scope.
     */
    public static AccountTokenRequest getPlaybackToken(String email, String pin) {
        return getCommonAccountTokenRequest(email).setPin(pin)
                .addScope(AccountTokenRequest.Scope.PLAYBACK);
    }

    /**
     * Same email request as getCatalogueToken, but it asks for the settings scope.
     */
    public static AccountTokenRequest getSettingsToken(String email, String password) {
        return getCommonAccountTokenRequest(email).setPassword(password)
                .addScope(AccountTokenRequest.Scope.SETTINGS);
    }

    public static AccountTokenRequest getCatalogueToken(String email, String password) {
        return getCommonAccountTokenRequest(email).setPassword(password)
                .addScope(AccountTokenRequest.Scope.CATALOG);
    }

    /**
     * Sets only the email; callers chain setPassword or setPin and one scope onto the returned
     * request.
     */
    private static AccountTokenRequest getCommonAccountTokenRequest(String email) {
        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail(email);
        return request;
    }

    /**
     * Asks for both catalog and commerce scopes and registers push notifications with clientId as
     * the device id. It marks the request as a native client and passes the workflow and
     * account-linking choice through.
     */
    public static SingleSignOnRequest getCatalogueToken(String providerToken,
                                                         SingleSignOnRequest.Device device,
                                                         String clientId, SingleSignOnRequest.Provider ssoProvider,
                                                         PushNotifications.DeviceType deviceType, boolean linkAccountWithEmail,
                                                         SingleSignOnRequest.WorkflowType workflowType) {

        PushNotifications pushNotifications = new PushNotifications()
                .setDeviceType(deviceType)
                .setDeviceId(clientId);

        return new SingleSignOnRequest()
                .addScope(SingleSignOnRequest.Scope.CATALOG)
                .addScope(SingleSignOnRequest.Scope.COMMERCE)
                .withPushNotifications(pushNotifications)
                .withToken(providerToken)
                .withLinkAccounts(linkAccountWithEmail)
                .withProvider(ssoProvider)
                .withDevice(device)
                .withNativeClient(true)
                .withWorkflow(workflowType);
    }

    /**
     * Settings scope only, with no push registration and no account-linking flag, unlike the
     * catalog overload above.
     */
    public static SingleSignOnRequest getSettingsToken(String providerToken,
                                                        SingleSignOnRequest.Device device,
                                                        SingleSignOnRequest.Provider ssoProvider,
                                                        SingleSignOnRequest.WorkflowType workflow) {
        return new SingleSignOnRequest()
                .addScope(SingleSignOnRequest.Scope.SETTINGS)
                .withToken(providerToken)
                .withProvider(ssoProvider)
                .withDevice(device)
                .withNativeClient(true)
                .withWorkflow(workflow);
    }

    /**
     * The minimal catalog variant sets no device, push registration, workflow or native-client
     * flag.
     */
    public static SingleSignOnRequest getCatalogueToken(String providerToken,
                                                         SingleSignOnRequest.Provider ssoProvider,
                                                         boolean linkAccountWithEmail) {
        return new SingleSignOnRequest()
                .addScope(SingleSignOnRequest.Scope.CATALOG)
                .withToken(providerToken)
                .withLinkAccounts(linkAccountWithEmail)
                .withProvider(ssoProvider);
    }

    /**
     * Profile tokens request the catalog and commerce scopes, authorized by the profile's PIN.
     */
    public static ProfileTokenRequest getProfileCatalogueToken(String pinCode, String profileId) {
        return new ProfileTokenRequest()
                .addScope(ProfileTokenRequest.Scope.CATALOG)
                .addScope(ProfileTokenRequest.Scope.COMMERCE)
                .withPin(pinCode)
                .withProfileId(profileId);
    }

    public static AccountUpdateRequest getAccountUpdateRequest(String minRatingPlaybackGuard) {
        AccountUpdateRequest accountUpdateRequest = new AccountUpdateRequest();
        accountUpdateRequest.setMinRatingPlaybackGuard(minRatingPlaybackGuard);
        return accountUpdateRequest;
    }

    /**
     * deviceId is used both as the push device id and as the request id. Unlike the single sign-on
     * builders, it sets the native-client flag to false, and the workflow is always SIGNIN.
     */
    public static AccountTokenByCodeRequest getAccountTokenByCode(String code, String deviceId,
                                                                  PushNotifications.DeviceType deviceType) {
        PushNotifications pushNotifications = new PushNotifications()
                .setDeviceType(deviceType)
                .setDeviceId(deviceId);
        return new AccountTokenByCodeRequest()
                .setPushNotifications(pushNotifications)
                .setCode(code)
                .setId(deviceId)
                .setIsNativeClient(false)
                .setWorkflow(AccountTokenByCodeRequest.Workflow.SIGNIN);
    }
}
