/*
 * Keeps the app's signed-in session in one private SharedPreferences file and mirrors most stored
 * values in fields, so getters read memory rather than disk. The constructor loads the stored
 * values once. Each add, set or remove method writes through one shared editor, commits
 * synchronously, then updates the matching field. Access tokens live in a map keyed by token type
 * plus the JWT subject claim and are saved as JSON by a Gson instance that handles the Joda date
 * types. Token claims are read by base64url-decoding the middle JWT segment, and they drive the
 * map keys, expiry checks, the customer id and the account header values.
 */
package axis.android.sdk.client.account;

import app.download.DownloadQuality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import axis.android.sdk.client.account.auth.AccessTokenScope;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.base.network.gson.DateTimeTypeAdapter;
import axis.android.sdk.client.base.network.gson.LocalDateTypeAdapter;
import axis.android.sdk.client.model.DownloadPageInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util.AppUtils;
import app.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

import app.model3.Subscription;
import app.model3.AccountTokenRequest;
import app.model3.SubscriptionSsoResponse;
import app.model3.AccessToken;

import app.ui2.ViewUtils;

import axis.log.LogManager;

import app.session.SessionTokenManager;

public class SessionManager implements SessionTokenManager {

    private static final String TAG = "SessionManager";

    public static final String TOKEN_VALUE_CANT_BE_NULL = "Token value can not be null";

    // Shared Preferences
    private SharedPreferences session;
    /**
     * One editor is created in the constructor and reused by every write, so any pending put on it
     * is saved by whichever commit runs next.
     */
    private SharedPreferences.Editor sessionEditor;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so the preferences file is private to this app.
     */
    private static final int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String SESSION_NAME = "massive_axis";

    // Parameter related strings
    public static final String PREFS_IS_ROOTED = "prefs_is_rooted";
    public static final String KEY_DOWNLOAD_PAGE_INFO = "downloads_shared_prefs";
    public static final String PREFS_DELETED_OFFLINE_ITEMS = "prefs_deleted_offline_items";

    public static final String ENABLE_DOWNLOADS_FROM_CONFIG = "enable_downloads_from_config";
    public static final String DISABLED_DOWNLOADS_FROM_SUBSCRIPTION = "disable_download_from_subscription";

    public static final String KEY_ACCESS_TOKENS = "access_tokens";
    public static final String KEY_CLEENG_TOKEN = "cleeng_token";
    public static final String KEY_LANGUAGE_CODE = "language_code";

    private final static String DEFAULT_NETWORK_SETTING_WIFI = "is_default_network";
    private final static String DOWNLOAD_QUALITY = "download_quality";
    private final static String KEY_PROFILE_COUNT = "profile_count";
    private final static String KEY_ACCOUNT_ID = "account_id";
    /**
     * Claim names read from the token payload for the account authorization value and the session
     * id.
     */
    private final static String KEY_ACCOUNT_AUTHORIZATION_TOKEN = "aat";
    private final static String KEY_ACCOUNT_SESSION_ID = "sid";
    private final static String CLIENT_ID = "client_id";

    /**
     * Used when no language is stored, and restored by removeLanguageCode.
     */
    private final String defaultLanguageCode = ViewUtils.getLanguageTag(Locale.US);

    private Gson gson;
    /**
     * Held only in memory: it is never written to preferences and starts at 0 for each new
     * instance.
     */
    private int is4kDevice = 0;
    /**
     * Keys have the form type + "-" + subject claim. getTokenKey builds them when storing and
     * createTokenKey builds them when looking up.
     */
    private Map<String, AccessToken> accessTokenMap;
    private SubscriptionSsoResponse cleengToken;
    private String languageCode;
    private String clientId;
    /**
     * Never stored directly. It is derived from the two flags below and is true only when the
     * config flag is on and the subscription flag is off.
     */
    private boolean enableDownloads;
    /**
     * Filled by getCustomerId and cleared by removeAllTokens; it is not persisted.
     */
    String customerId;
    private int profileCount;
    private boolean isDownloadViaWifiOnly;
    private DownloadQuality downloadQuality;
    private String accountId;
    private boolean enableDownloadsFromConfig;
    private boolean disableDownloadFromSubscription;

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        this.session = context.getSharedPreferences(SESSION_NAME, PRIVATE_MODE);
        this.sessionEditor = session.edit();

        // The Gson instance must exist before the token loaders below, which parse stored JSON
        // with it.
        this.gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();

        // Loading drops expired non-refreshable tokens, so the map may hold fewer entries than
        // preferences do.
        this.accessTokenMap = getAccessTokens();
        this.cleengToken = getLocalCleengToken();
        this.languageCode = getLanguageCodeFromSession();
        // On first run this generates and commits a random id, which needs the sessionEditor
        // created above.
        this.clientId = getClientIdFromSession();
        this.isDownloadViaWifiOnly = isDefaultNetworkPreferenceWifi();
        this.downloadQuality = getDownloadQualityPreference();
        this.accountId = getAccountIdFromSession();
        this.profileCount = getProfileCountFromSession();
        // This call also fills enableDownloadsFromConfig and disableDownloadFromSubscription,
        // which updateEnableDownload reads later. With nothing stored, the defaults (config false,
        // subscription-disable true) leave downloads off.
        this.enableDownloads = getEnableDownloadsPreference();
    }

    public int is4kDevice() {
        return is4kDevice;
    }

    public void set4kDevice(int val) {
        this.is4kDevice = val;
    }

    private void addClientId(String id) {
        sessionEditor.putString(CLIENT_ID, id);
        sessionEditor.commit();
        this.clientId = id;
    }

    /**
     * Saves the config flag and recomputes enableDownloads against the cached subscription flag.
     * Passing null throws NullPointerException when the Boolean is unboxed for putBoolean.
     */
    public void addEnableDownloadsFromConfigPref(Boolean enableDownloads) {
        sessionEditor.putBoolean(ENABLE_DOWNLOADS_FROM_CONFIG, enableDownloads);
        sessionEditor.commit();
        this.enableDownloadsFromConfig = enableDownloads;
        updateEnableDownload();
    }

    private Boolean getEnableDownloadsPreference() {
        return getEnableDownloadsFromConfigPref() && !getDisableDownloadFromSubscriptionPref();
    }

    private Boolean getDisableDownloadFromSubscriptionPref() {
        // Defaults to true, so downloads stay disabled until a subscription list has been
        // evaluated.
        this.disableDownloadFromSubscription = session.getBoolean(DISABLED_DOWNLOADS_FROM_SUBSCRIPTION, true);
        return this.disableDownloadFromSubscription;
    }

    private Boolean getEnableDownloadsFromConfigPref() {
        this.enableDownloadsFromConfig = session.getBoolean(ENABLE_DOWNLOADS_FROM_CONFIG, false);
        return this.enableDownloadsFromConfig;
    }

    private void updateEnableDownload() {
        // For example, config true with subscription-disable false gives true; any other
        // combination gives false.
        enableDownloads = !disableDownloadFromSubscription && enableDownloadsFromConfig;
    }

    /**
     * Derives the flag from the list, persists it, then recomputes enableDownloads. A null list
     * throws before anything is written.
     */
    public void addDisableDownloadFromSubscriptionPref(List<Subscription> subscriptionList) {
        boolean disableDownload = isDisableDownloadFromSubscription(subscriptionList);
        sessionEditor.putBoolean(DISABLED_DOWNLOADS_FROM_SUBSCRIPTION, disableDownload);
        sessionEditor.commit();
        this.disableDownloadFromSubscription = disableDownload;
        updateEnableDownload();
    }

    // Downloads are disabled only when every subscription's plan disables them
    private Boolean isDisableDownloadFromSubscription(List<Subscription> subscriptionList) {
        // An empty list skips the loop and returns true, so having no subscriptions disables
        // downloads.
        for (Subscription sub : subscriptionList) {
            if (!sub.getPlan().getIsDownloadDisableForMobile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to STANDARD when no quality was resolved from preferences.
     */
    public DownloadQuality getDownloadQuality() {
        if (this.downloadQuality == null) {
            return DownloadQuality.STANDARD;
        }
        return downloadQuality;
    }

    private DownloadQuality getDownloadQualityPreference() {
        // The stored text is the enum's toString form, the same form addDownloadQualityPref
        // writes.
        return DownloadQuality.fromString(session.getString(DOWNLOAD_QUALITY, DownloadQuality.STANDARD.toString()));
    }

    public void addDownloadQualityPref(DownloadQuality quality) {
        sessionEditor.putString(DOWNLOAD_QUALITY, quality.toString());
        sessionEditor.commit();
        this.downloadQuality = quality;
    }

    public boolean isDownloadViaWifiOnly() {
        return isDownloadViaWifiOnly;
    }

    private boolean isDefaultNetworkPreferenceWifi() {
        // With nothing stored, downloads are limited to Wi-Fi by default.
        return session.getBoolean(DEFAULT_NETWORK_SETTING_WIFI, true);
    }

    public void addNetworkPreference(boolean downloadViaWifiOnly) {
        sessionEditor.putBoolean(DEFAULT_NETWORK_SETTING_WIFI, downloadViaWifiOnly);
        sessionEditor.commit();
        this.isDownloadViaWifiOnly = downloadViaWifiOnly;
    }

    /**
     * getIsRooted reads this back straight from preferences; no field caches it.
     */
    void addIsRooted(boolean isRooted) {
        sessionEditor.putBoolean(PREFS_IS_ROOTED, isRooted);
        sessionEditor.commit();
    }

    /**
     * The field is set before persisting. A null id removes the key, because SharedPreferences
     * treats putString with null as remove, so the next load reads an empty string.
     */
    public void addAccountId(String accountId) {
        this.accountId = accountId;
        sessionEditor.putString(KEY_ACCOUNT_ID, accountId);
        sessionEditor.commit();
    }

    private void clearAccountId() {
        this.addAccountId(null);
    }

    public void addProfileCount(int count) {
        this.profileCount = count;
        sessionEditor.putInt(KEY_PROFILE_COUNT, profileCount);
        sessionEditor.commit();
    }

    /**
     * Stored only as JSON with no cached copy; getDownloadPageInfo parses it again on each call.
     */
    public synchronized void addDownloadPageInfo(DownloadPageInfo info) {
        sessionEditor.putString(KEY_DOWNLOAD_PAGE_INFO, gson.toJson(info));
        sessionEditor.commit();
    }

    public synchronized void addToken(AccessToken accessToken) throws JSONException {
        // The key is computed first, so a token with an empty value or an unreadable payload
        // throws and leaves both the map and preferences unchanged. A token with the same type and
        // subject replaces the earlier one.
        accessTokenMap.put(getTokenKey(accessToken), accessToken);
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    public synchronized void addTokens(List<AccessToken> accessTokens) throws JSONException {
        // All keys are computed into a temporary map before accessTokenMap is touched, so one bad
        // token aborts the whole batch with no partial update.
        Map<String, AccessToken> tempTokensMap = new HashMap<>();
        for (AccessToken accessToken : accessTokens) {
            tempTokensMap.put(getTokenKey(accessToken), accessToken);
        }
        this.accessTokenMap.putAll(tempTokensMap);
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    public void clearOfflineDeletedItems() {
        sessionEditor.remove(PREFS_DELETED_OFFLINE_ITEMS);
        sessionEditor.commit();
    }

    public void addOfflineDeletedItems(List<String> addOfflineItems) {
        List<String> editedOfflineItems = new ArrayList<>();
        // getOfflineDeletedItems returns null when nothing is stored. New items go before existing
        // ones and duplicates are kept: stored [a] plus added [b, a] becomes [b, a, a].
        if (getOfflineDeletedItems() != null && getOfflineDeletedItems().size() > 0) {
            editedOfflineItems.addAll(addOfflineItems);
            editedOfflineItems.addAll(getOfflineDeletedItems());
        } else {
            editedOfflineItems.addAll(addOfflineItems);
        }
        sessionEditor.putString(PREFS_DELETED_OFFLINE_ITEMS, gson.toJson(editedOfflineItems));
        sessionEditor.commit();
    }

    public boolean getIsRooted() {
        return session.getBoolean(PREFS_IS_ROOTED, false);
    }

    public void addLanguageCode(String languageCode) {
        sessionEditor.putString(KEY_LANGUAGE_CODE, languageCode);
        sessionEditor.commit();
        this.languageCode = languageCode;
    }

    public void removeLanguageCode() {
        // Persists the default tag rather than removing the key, so later loads also read the
        // default.
        this.addLanguageCode(defaultLanguageCode);
        this.languageCode = defaultLanguageCode;
    }

    public synchronized void setCleengToken(SubscriptionSsoResponse cleengToken) throws JSONException {
        this.cleengToken = cleengToken;
        sessionEditor.putString(KEY_CLEENG_TOKEN, gson.toJson(cleengToken));
        sessionEditor.commit();
    }

    public void removeAccessToken(String type, String scope) {
        // The type-scope key matches a stored entry only when that token's subject claim equals
        // scope; the whole remaining map is then rewritten.
        accessTokenMap.remove(createTokenKey(type, scope));
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    /**
     * Clears preferences first, then memory. The account id, client id, language and download
     * settings are kept.
     */
    public void removeAllTokens() {
        sessionEditor.remove(KEY_ACCESS_TOKENS);
        sessionEditor.remove(KEY_CLEENG_TOKEN);
        sessionEditor.commit();
        accessTokenMap.clear();
        cleengToken = null;
        customerId = null;
    }

    public void clearSession() {
        // Also removes the stored account id, through addAccountId(null).
        removeAllTokens();
        clearAccountId();
    }

    public DownloadPageInfo getDownloadPageInfo() {
        try {
            // With nothing stored, Gson receives the null default and returns null; malformed JSON
            // is logged and also yields null.
            return gson.fromJson(session.getString(KEY_DOWNLOAD_PAGE_INFO, null), DownloadPageInfo.class);
        } catch (Exception e) {
            LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
        }
        return null;
    }

    public List<String> getOfflineDeletedItems() {
        // The empty-string default makes Gson return null rather than an empty list, so callers
        // must check for null.
        return gson.fromJson(session.getString(PREFS_DELETED_OFFLINE_ITEMS, ""), new TypeToken<List<String>>() {
        }.getType());
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getClientId() {
        return clientId;
    }

    public SubscriptionSsoResponse getCleengToken() {
        return cleengToken;
    }

    /**
     * Needs a stored cleengToken, otherwise it throws NullPointerException; the decoded value is
     * cached in customerId.
     */
    public String getCustomerId() throws JSONException {
        // Reads the customerId claim from the payload of cleengToken's value. Throws
        // JSONException if the claim is absent.
        this.customerId = decodeToken(cleengToken.getValue()).getString("customerId");
        return customerId;
    }

    public AccessToken getAccessToken(String type, String scope) {
        return accessTokenMap.get(createTokenKey(type, scope));
    }

    /**
     * Returns the live map, not a copy, so changes made through it are not persisted.
     */
    public Map<String, AccessToken> getAccessTokenMap() {
        return accessTokenMap;
    }

    public boolean isAccountAuthorized() {
        // Checks presence only; expired tokens are filtered out only when tokens are loaded from
        // preferences.
        return getAccessToken(AccessTokenType.USER_ACCOUNT.toString(),
                AccessTokenScope.CATALOG.toString()) != null;
    }

    public Boolean getEnableDownloads() {
        return this.enableDownloads;
    }

    public int getProfileCount() {
        return profileCount;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getSessionDevice() {
        return BaseApiParams.getDevice();
    }

    @Override
    public String getAccountAccessTokenValue() {
        // Stays empty when there is no user-account catalog token or when its payload lacks the
        // claim. An empty token value throws IllegalStateException, which is not caught here.
        String accessTokenValue = "";
        AccessToken accessToken = getAccessToken(AccessTokenType.USER_ACCOUNT.toString(),
                AccessTokenScope.CATALOG.toString());
        if (accessToken != null) {
            try {
                accessTokenValue = getAccessTokenKey(accessToken);
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
            }
        }
        return accessTokenValue;
    }

    @Override
    public String getAccountAccessSessionIdValue() {
        // Same lookup as above, but it reads the session id claim and uses the same empty-string
        // fallback.
        String accessTokenSessionId = "";
        AccessToken accessToken = getAccessToken(AccessTokenType.USER_ACCOUNT.toString(),
                AccessTokenScope.CATALOG.toString());
        if (accessToken != null) {
            try {
                accessTokenSessionId = getAccessSessionKey(accessToken);
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
            }
        }
        return accessTokenSessionId;
    }

    @SuppressWarnings("unused")
    public boolean isContainsRooted() {
        return session.contains(PREFS_IS_ROOTED);
    }

    private String getClientIdFromSession() {
        // Generated once and then persisted, so later instances reuse the same id.
        String id = session.getString(CLIENT_ID, "");
        if (StringUtils.isNullOrEmpty(id)) {
            id = AppUtils.randomUuid();
            addClientId(id);
        }
        return id;
    }

    private String getAccountIdFromSession() {
        // An empty string, not null, means no account id is stored.
        return session.getString(KEY_ACCOUNT_ID, "");
    }

    private int getProfileCountFromSession() {
        return session.getInt(KEY_PROFILE_COUNT, 0);
    }

    private String getLanguageCodeFromSession() {
        return session.getString(KEY_LANGUAGE_CODE, defaultLanguageCode);
    }

    private SubscriptionSsoResponse getLocalCleengToken() {
        final String accessTokenJson = session.getString(KEY_CLEENG_TOKEN, "");
        return StringUtils.isNullOrEmpty(accessTokenJson) ? null : gson.fromJson(accessTokenJson, SubscriptionSsoResponse.class);
    }

    private Map<String, AccessToken> getAccessTokens() {
        final String accessTokenJson = session.getString(KEY_ACCESS_TOKENS, "");
        if (StringUtils.isNullOrEmpty(accessTokenJson)) {
            // Nothing stored gives an empty mutable map, so later put calls work.
            return new HashMap<>();
        }
        final Map<String, AccessToken> accessTokenTempMap = gson.fromJson(accessTokenJson,
                new TypeToken<HashMap<String, AccessToken>>() {
                }.getType());
        Map<String, AccessToken> validTokens = getValidTokens(accessTokenTempMap);
        return validTokens;
    }

    private Map<String, AccessToken> getValidTokens(Map<String, AccessToken> accessTokenMap) {
        Map<String, AccessToken> validTokens = new HashMap<>();
        boolean hasExpired = false;
        // A token whose payload can't be read is logged and dropped but does not set hasExpired,
        // so the stored JSON is rewritten only when some token actually expired.
        for (Map.Entry<String, AccessToken> accessToken : accessTokenMap.entrySet()) {
            AccessToken token = accessToken.getValue();
            try {
                if (!isTokenExpired(token)) {
                    validTokens.put(accessToken.getKey(), token);
                } else {
                    hasExpired = true;
                }
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG,
                        "Token retrieval operation is broken ",
                        e);
            }
        }
        if (hasExpired) {
            // This only stages the pruned map on the shared editor; the next commit from any write
            // method saves it.
            sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(validTokens));
        }
        return validTokens;
    }

    private String getTokenKey(AccessToken accessToken) throws JSONException {
        String type = accessToken.getType().toString();
        String accessTokenValue = accessToken.getValue();
        if (StringUtils.isNullOrEmpty(accessTokenValue)) {
            throw new IllegalStateException(TOKEN_VALUE_CANT_BE_NULL);
        }
        return decodeTokenKey(type, accessTokenValue);
    }

    private String getAccessTokenKey(AccessToken accessToken) throws JSONException {
        String accessTokenValue = accessToken.getValue();
        if (StringUtils.isNullOrEmpty(accessTokenValue)) {
            throw new IllegalStateException(TOKEN_VALUE_CANT_BE_NULL);
        }
        return decodeAccessTokenKey(accessTokenValue);
    }

    private String getAccessSessionKey(AccessToken accessToken) throws JSONException {
        String accessSessionValue = accessToken.getValue();
        if (StringUtils.isNullOrEmpty(accessSessionValue)) {
            throw new IllegalStateException(TOKEN_VALUE_CANT_BE_NULL);
        }
        return decodeAccessSessionKey(accessSessionValue);
    }

    private String createTokenKey(String type, String scope) {
        // For example, type "A" and scope "B" give the key "A-B".
        return type + "-" + scope;
    }

    private String decodeTokenKey(String type, String accessToken) throws JSONException {
        // The subject claim fills the scope position, so getAccessToken(type, scope) finds the
        // token when its sub equals scope.
        return createTokenKey(type, decodeToken(accessToken).getString("sub"));
    }

    private String decodeAccessTokenKey(String accessToken) throws JSONException {
        return decodeToken(accessToken).getString(KEY_ACCOUNT_AUTHORIZATION_TOKEN);
    }

    private String decodeAccessSessionKey(String accessToken) throws JSONException {
        return decodeToken(accessToken).getString(KEY_ACCOUNT_SESSION_ID);
    }

    private boolean isTokenExpired(AccessToken token) throws JSONException {
        // exp is in seconds and is scaled to milliseconds: exp 1,700,000,000 becomes
        // 1,700,000,000,000 ms. Refreshable tokens are never treated as expired here.
        long exp = (long) decodeToken(token.getValue()).getInt("exp");
        return !token.getRefreshable() && (System.currentTimeMillis() > exp * 1000L);
    }

    private boolean isTokenValid(AccessToken token) throws JSONException {
        long validUntil = (long) decodeToken(token.getValue()).getInt("validUntil");
        return System.currentTimeMillis() > validUntil * 1000L;
    }

    public boolean isJWTTokenExpired(String jwtToken, int expiryOffSet) throws JSONException {
        // expiryOffSet is in seconds and moves the cutoff earlier: with exp 1000 and offset 60,
        // the token counts as expired once the clock passes 940,000 ms. The refreshable flag is
        // not consulted here.
        long exp = (long) decodeToken(jwtToken).getInt("exp");
        return System.currentTimeMillis() > (exp - expiryOffSet) * 1000L;
    }

    public boolean isSettingTokenAvailable() {
        // Reads and prunes tokens from preferences again instead of using accessTokenMap. It
        // matches by substring, so any key containing both the user-account type text and the
        // settings scope text counts.
        for (Map.Entry<String, AccessToken> accessTokenEntry : getAccessTokens().entrySet()) {
            if (accessTokenEntry.getKey().contains(AccessToken.TokenType.USERACCOUNT.toString()) &&
                    accessTokenEntry.getKey().contains(AccountTokenRequest.Scope.SETTINGS.toString())) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject decodeToken(String token) throws JSONException {
        // Decodes only the middle dot-separated segment, the JWT payload, which is base64url. A
        // token without a dot throws ArrayIndexOutOfBoundsException rather than JSONException.
        byte[] data = Base64.decode(token.split("\\.")[1], Base64.URL_SAFE);
        String tokenContent = new String(data, StandardCharsets.UTF_8);
        return new JSONObject(tokenContent);
    }
}
