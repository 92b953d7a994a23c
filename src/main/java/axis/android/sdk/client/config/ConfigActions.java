/*
 * Fetches the app configuration from the remote app API, tagging the request with device type,
 * account subscription, segmentation tags, feature flags and the session's language code. On
 * success it hands the result to the shared ConfigModel. The remaining methods read config
 * sections back from that model, or flags from the session manager, so the config-based ones
 * return null or false until a fetch has succeeded and stored a config.
 */
package axis.android.sdk.client.config;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.BaseActions;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.EnvironmentUtils;
import axis.android.sdk.service.api.AppApi;

import app.timing.SchedulerTransformers;

import app.util.CustomFields;

import java.util.List;

import app.model3.AppConfig;
import app.model3.AppConfigGeneral;
import app.model3.ItemList;
import app.model3.Language;
import app.model3.Navigation;

import params.ScheduleChannelIds;

import io.reactivex.Single;

public class ConfigActions extends BaseActions {

    private final AppApi appApi;
    private final ConfigModel configModel;
    private final AccountModel accountModel;
    private final SessionManager sessionManager;

    public ConfigActions(ApiHandler apiHandler, AccountModel accountModel, ConfigModel configModel, SessionManager sessionManager, AnalyticsActions analyticsActions) {
        super(analyticsActions);
        // The service is created once here and reused for every fetch.
        this.appApi = apiHandler.createService(AppApi.class);
        this.configModel = configModel;
        this.accountModel = accountModel;
        this.sessionManager = sessionManager;
    }

    public Single<AppConfig> getAppConfig(String version, int limitTime) {
        // A null channel-ID set is passed through to the API call unchanged.
        return getAppConfig(null, version, limitTime);
    }

    /**
     * Errors go to the base handler with a null second argument and still reach the subscriber,
     * because doOnError only observes them. singleOrError turns the unwrapped stream into a
     * Single, which fails if the stream ends with no item. The config is stored only on success,
     * so a failed fetch leaves the previous config in place.
     */
    public Single<AppConfig> getAppConfig(ScheduleChannelIds channelIds, String version, int limitTime) {
        return appApi.getAppConfig(channelIds,
                version,
                String.valueOf(limitTime),
                EnvironmentUtils.deviceType(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                ApiConstants.featuredFlags,
                sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnError(e -> onError(e, null))
                .singleOrError().doOnSuccess(appConfig -> configModel.setAppConfig(appConfig, EnvironmentUtils.deviceType()));
    }

    public AppConfigGeneral getAppConfigGeneral() {
        return getConfigModel() != null ? getConfigModel().getGeneral() : null;
    }

    public ConfigModel getConfigModel() {
        return configModel;
    }

    public String getCurrentLanguageCode() {
        return sessionManager.getLanguageCode();
    }

    public String getImageTypeFromConfig(ItemList.ItemType itemType) {
        AppConfigGeneral general = getAppConfigGeneral();
        if (general != null) {
            // Looks up the item type's string form in the configured image-type map; gives null
            // both when no config is loaded and when the type has no entry.
            return general.getItemImageTypes().get(itemType.toString());
        }
        return null;
    }

    public List<Language> getLanguages() {
        return getConfigModel() != null ? getConfigModel().getLanguages() : null;
    }

    public Navigation getNavigation() {
        return getConfigModel() != null ? getConfigModel().getNavigation() : null;
    }

    public boolean isEnableDownloadMode() {
        // Read from the session manager, not from the in-memory config.
        return sessionManager.getEnableDownloads();
    }

    public boolean isEnableSearch() {

        AppConfigGeneral general = getAppConfigGeneral();
        // False when no config is loaded; otherwise the search custom field of the general section
        // decides.
        return general != null && CustomFields.getCustomBoolean(general.getCustomFields(), PropertyKey.ENABLE_SEARCH.toString());
    }

    public boolean isLoaded() {
        // True only once setAppConfig has stored a config, which getAppConfig does after a
        // successful fetch.
        return configModel != null && configModel.getAppConfig() != null;
    }

    public void setupLanguageBeingUpdatedFlag(boolean isBeingSwitched) {
        this.configModel.setLanguageBeingSwitched(isBeingSwitched);
    }
}
