/*
 * Holds the most recently stored app config in memory and exposes its sections through getters
 * that return null while none is stored. Storing a config through setAppConfig also derives two
 * things and writes both to the session manager: a downloads page title with chain-play timings,
 * and a downloads-enabled flag. The chain-play getters prefer the live playback section and fall
 * back, field by field, to the download page info held on this object. That info must be present,
 * either from the session or from the first stored config, before those getters are called.
 */
package axis.android.sdk.client.config;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.model.DownloadPageInfo;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.page.SiteMapUtil;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import app.util.CustomFields;

import java.util.List;
import java.util.Map;

import app.model3.AppConfig;
import app.model3.AppConfigDisplay;
import app.model3.AppConfigGeneral;
import app.model3.AppConfigI18n;
import app.model3.AppConfigPlayback;
import app.model3.BeinAppConfigSubscription;
import app.model3.Classification;
import app.model3.Language;
import app.model3.Navigation;
import app.model3.PageSummary;

public class ConfigModel {

    private static final String PAGE_ACCOUNT_DOWNLOADS = "/account/downloads";
    /**
     * Sitemap path whose page title becomes the downloads title when the route and its summary
     * exist.
     */
    private static final String PAGE_ACCOUNT_PROFILES_DOWNLOADS = "/account/profiles/download";
    /**
     * Used when that route or its page summary is missing.
     */
    private static final String DEFAULT_MY_DOWNLOADS_TITLE = "Downloads";

    private final SessionManager sessionManager;
    /**
     * Feeds the fallbacks of the chain-play getters and getMyDownloadsTitle; may be null until a
     * config is stored if the session held none.
     */
    private DownloadPageInfo downloadPageInfo;

    private AppConfig appConfig;
    /**
     * Only set and read through its accessors; nothing else in this class consults it.
     */
    private boolean isLanguageBeingSwitched;

    public ConfigModel(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        // Read once here and never reassigned. The fallbacks in the chain-play getters and
        // getMyDownloadsTitle therefore come from what the session held when this instance was
        // built (on a first start, when it held nothing, from the first config stored).
        downloadPageInfo = this.getDownloadPageInfoFromSession();
    }

    private DownloadPageInfo getDownloadPageInfoFromSession() {
        return sessionManager.getDownloadPageInfo();
    }

    /**
     * Call only after appConfig is set, because appConfig.getGeneral() is read with no null check. The test
     * flag enables downloads on every device type. The two listed device types check their own key
     * instead of ENABLE_DOWNLOAD.
     */
    private void storeEnableDownloads(final String deviceType) {
        boolean isEnabledDownloads;
        if ("phone_huawei".equals(deviceType) || "tablet_huawei".equals(deviceType)) {
            isEnabledDownloads =
                    CustomFields.getCustomBoolean(
                            appConfig.getGeneral().getCustomFields(),
                            PropertyKey.ENABLE_DOWNLOAD_HUAWEI.toString())
                            ||
                            CustomFields.getCustomBoolean(
                                    appConfig.getGeneral().getCustomFields(),
                                    PropertyKey.ENABLE_DOWNLOAD_TEST.toString());
        } else {
            isEnabledDownloads =
                    CustomFields.getCustomBoolean(
                            appConfig.getGeneral().getCustomFields(),
                            PropertyKey.ENABLE_DOWNLOAD.toString())
                            ||
                            CustomFields.getCustomBoolean(
                                    appConfig.getGeneral().getCustomFields(),
                                    PropertyKey.ENABLE_DOWNLOAD_TEST.toString());
        }

        sessionManager.addEnableDownloadsFromConfigPref(isEnabledDownloads);
    }

    private void storePersistedConfig() {
        // Each timing starts at zero and keeps that value when the playback section or the field
        // is missing.
        int chainPlayTimeout = 0;
        int chainPlaySqueezeBack = 0;
        int chainPlayCountDown = 0;
        String myDownloadsTitle = DEFAULT_MY_DOWNLOADS_TITLE;

        // Only a route that has a page summary replaces the default title.
        PageRoute pageRoute = SiteMapUtil.getPageRoute(getSitemap(), PAGE_ACCOUNT_PROFILES_DOWNLOADS);
        if (pageRoute != null && pageRoute.getPageSummary() != null) {
            myDownloadsTitle = SiteMapUtil.getPageRoute(getSitemap(), PAGE_ACCOUNT_PROFILES_DOWNLOADS).getPageSummary().getTitle();
        }

        AppConfigPlayback playback = getPlayback();
        if (playback != null) {
            // Worked case: countdown 10, timeout null and squeezeback 5 yield an info object with
            // squeezeback 5, countdown 10 and timeout 0.
            chainPlayCountDown = playback.getChainPlayCountdown() != null
                    ? playback.getChainPlayCountdown() : chainPlayCountDown;
            chainPlayTimeout = playback.getChainPlayTimeout() != null
                    ? playback.getChainPlayTimeout() : chainPlayTimeout;
            chainPlaySqueezeBack = playback.getChainPlaySqueezeback() != null
                    ? playback.getChainPlaySqueezeback() : chainPlaySqueezeBack;
        }

        // The constructor takes title, squeezeback, countdown, timeout, which is not the order the
        // values are read above.
        DownloadPageInfo downloadPageInfo = new DownloadPageInfo(myDownloadsTitle, chainPlaySqueezeBack,
                chainPlayCountDown, chainPlayTimeout);

        // The session always gets the info built from this config, while this object keeps its
        // existing info and adopts the new one only when it had none.
        sessionManager.addDownloadPageInfo(downloadPageInfo);
        if (this.downloadPageInfo == null) {
            this.downloadPageInfo = downloadPageInfo;
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public int getChainPlayCountdown() {
        // Requires downloadPageInfo to be set, since it is read before the config is checked.
        // Example: a stored countdown of 8 with a playback countdown of null gives 8, a playback
        // countdown of 12 gives 12, and no stored config gives 8.
        int chainPlayCountDown = downloadPageInfo.getChainPlayCountDown();

        AppConfigPlayback playback = getPlayback();
        if (playback != null) {
            chainPlayCountDown = playback.getChainPlayCountdown() != null
                    ? playback.getChainPlayCountdown() : downloadPageInfo.getChainPlayCountDown();
        }
        return chainPlayCountDown;
    }

    public int getChainPlaySqueezeBack() {
        // Same fallback order as the countdown: the playback value when present, else the stored
        // info.
        int chainPlaySqueezeBack = downloadPageInfo.getChainPlaySqueezeback();

        AppConfigPlayback playback = getPlayback();
        if (playback != null) {
            chainPlaySqueezeBack = playback.getChainPlaySqueezeback() != null
                    ? playback.getChainPlaySqueezeback() : downloadPageInfo.getChainPlaySqueezeback();
        }
        return chainPlaySqueezeBack;
    }

    public int getChainPlayTimeout() {
        // Same fallback order; a non-null playback value is unboxed into the returned int.
        int chainPlayTimeout = downloadPageInfo.getChainPlayTimeout();

        AppConfigPlayback playback = getPlayback();
        if (playback != null) {
            chainPlayTimeout = playback.getChainPlayTimeout() != null
                    ? playback.getChainPlayTimeout() : downloadPageInfo.getChainPlayTimeout();
        }
        return chainPlayTimeout;
    }

    public Classification getClassification(String classificationCode) {
        // Null when no config or no classification map is stored, and also when the code has no
        // entry.
        return getClassificationMap() != null ? getClassificationMap().get(classificationCode) : null;
    }

    public Map<String, Classification> getClassificationMap() {
        return getAppConfig() != null ? getAppConfig().getClassification() : null;
    }

    public AppConfigDisplay getDisplay() {
        return getAppConfig() != null ? getAppConfig().getDisplay() : null;
    }

    public AppConfigGeneral getGeneral() {
        return getAppConfig() != null ? getAppConfig().getGeneral() : null;
    }

    public List<Language> getLanguages() {
        // Two levels of null checks: a missing config or a missing i18n section both give null.
        return getLocalization() != null ? getLocalization().getLanguages() : null;
    }

    public AppConfigI18n getLocalization() {
        return getAppConfig() != null ? getAppConfig().getI18n() : null;
    }

    public String getMyDownloadsTitle() {
        // Comes from the download page info held here, not from the current sitemap, so a title in
        // a later config does not change what this returns.
        return downloadPageInfo.getMyDownloadsTitle();
    }

    public Navigation getNavigation() {
        return getAppConfig() != null ? getAppConfig().getNavigation() : null;
    }

    public AppConfigPlayback getPlayback() {
        return getAppConfig() != null ? getAppConfig().getPlayback() : null;
    }

    public List<PageSummary> getSitemap() {
        return getAppConfig() != null ? getAppConfig().getSitemap() : null;
    }

    public BeinAppConfigSubscription getSubscription() {
        return getAppConfig() != null ? getAppConfig().getSubscription() : null;
    }

    public boolean isLanguageBeingSwitched() {
        return isLanguageBeingSwitched;
    }

    public void setAppConfig(AppConfig appConfig, String deviceType) {
        // The field is set first because storePersistedConfig and storeEnableDownloads read it
        // through the getters. The config and its general section must not be null, since
        // storeEnableDownloads reads general directly. The download page info is stored before the
        // downloads flag.
        this.appConfig = appConfig;
        this.storePersistedConfig();
        this.storeEnableDownloads(deviceType);
    }

    public void setLanguageBeingSwitched(boolean languageBeingSwitched) {
        isLanguageBeingSwitched = languageBeingSwitched;
    }
}
