/*
 * Application entry point that, in onCreate, sets up item text resources, the user agent version,
 * receivers and the process lifecycle observer, then starts Adjust, Insider and Conviva.
 * applicationInjector builds the dependency graph from fixed base URLs and device data and injects
 * this object. applyEnvEndpoints rebuilds that graph later and swaps the lifecycle observer around
 * the rebuild. Deep links from Adjust and from Insider notification opens both end in
 * DeepLinkViewModel.postDeepLink. The Conviva tracker and contentActions are shared:
 * updateConvivaSessionId reads the session from contentActions and pushes it to the tracker.
 */
package axis.android.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.config.Platform;
import app.config.PlatformConfig;
import app.deeplink.DeepLinkViewModel;
import app.di.DownloadModule;
import app.di2.AppModule;
import di.AppComponent;
import app.di4.ChromecastModule;
import app.di4.PlaybackModule;
import app.download.di.NotificationStyling;
import app.cache.CacheModule;
import app.tracker.TrackerRegistry;
import app.ui2.ViewUtils;
import app.util.UserAgent;
import storage.StorageModule;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.analytics.di.AnalyticsModule;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.app.di.ApplicationModule;
import axis.android.sdk.client.base.di.ApiModule;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.client.util.EnvironmentUtils;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.common.joda.TimeZoneChangedReceiver;
import axis.android.sdk.common.powermode.PowerSaveModelReceiver;

import axis.log.AndroidLogger;
import axis.log.LogManager;

import app.logging.TimberLogger;


import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.todtv.tod.R;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderCallbackType;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import com.conviva.apptracker.Tracker;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class MainApplication extends BeinApplication {

    /**
     * Set once in configureConviva; it may be null, which updateConvivaSessionId checks for.
     */
    Tracker convivaTracker;
    /**
     * Package-visible so MainApplicationInjector can assign it; it must be set before
     * updateConvivaSessionId runs.
     */
    protected ContentActions contentActions;

    @Override
    public void onCreate() {
        // The superclass onCreate runs first, so everything below runs after the base application
        // setup.
        super.onCreate();
        ItemDataUtils.init(this, getResources().getString(R.string.season_episode_descriptor_playback),
                getResources().getString(R.string.season_episode_descriptor_end_board),
                R.dimen.downloads_tile_width);
        // The build number and version name here must match those passed to getAnalyticsAppInfo in
        // applicationInjector.
        UserAgent.setVersion(10009, "4.2.1");
        // The same field is removed and added again in applyEnvEndpoints, so it must be the
        // observer instance that is registered.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        TimeZoneChangedReceiver.register(this);
        PowerSaveModelReceiver.register(this);
        // Conviva is set up last, so its first session push runs after the other setup steps in
        // this method.
        configureAdjust();
        configureInsider();
        configureConviva();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Base URLs, analytics app info and device name and id are fixed here until the saved
        // region endpoints change (applyEnvEndpoints).
        final AndroidInjector appComponent = AppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule(buildBaseUrl("https://me.streaming.example/api/", "streaming.example/api/"),
                        buildBaseCdnUrl("https://me-cdn.streaming.example/api/", "streaming.example/api/")))
                .cacheModule(new CacheModule(this))
                .storageModule(new StorageModule(this))
                .analyticsModule(new AnalyticsModule(buildBaseUrl("https://metrics.example/api/", "metrics.example/api/"),
                        getString(R.string.ga_trackingId),
                        getAnalyticsAppInfo("4.2.1",
                                10009,
                                getCurrentEnvironment("me", "streaming.example/api/"),
                                "prod", "android")))
                .playbackModule(new PlaybackModule(DeviceUtils.getDeviceName(this), DeviceUtils.getDeviceID(this)))
                .chromecastSessionModule(new ChromecastModule(this))
                .chromecastManagerModule(new chromecast.ChromecastModule(this))
                .downloadModule(new DownloadModule(new NotificationStyling(R.mipmap.ic_launcher,
                        R.drawable.ic_notification, R.color.primary), MainActivity.class))
                .downloadCacheModule(new app.di3.CacheModule(UserAgent.Companion.getUserAgent()))
                .appModule(new AppModule(this))
                .build();
        // The graph injects this object here instead of leaving it to the caller, so
        // applyEnvEndpoints, which ignores the return value, still gets refreshed fields.
        appComponent.inject(this);
        return appComponent;
    }

    /**
     * The region endpoints just saved take effect: the graph is built again on their base URLs (API,
     * CDN, metrics), as at a new start, with its lifecycle observer and trackers in place of the old.
     */
    public void applyEnvEndpoints() {
        // Removal uses the field before re-injection and the add uses it after. If injection swaps
        // the observer, the old one is not left registered.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        applicationInjector();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        initAnalytics();
    }

    @Override
    public void setupEnvironment() {
        // Four possible results, for example a Huawei tablet gives "tablet_huawei" and a
        // non-Huawei phone gives "phone_android".
        EnvironmentUtils.registerDeviceType(
                PlatformConfig.defaultPlatform != Platform.HUAWEI
                        ? (ViewUtils.isTablet(getApplicationContext()) ? "tablet_android" : "phone_android")
                        : (ViewUtils.isTablet(getApplicationContext()) ? "tablet_huawei" : "phone_huawei"));
        EnvironmentUtils.isCleengAvailable = false;
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
    }

    private void configureAdjust() {
        // The app token is stored Base64-encoded in resources and decoded as UTF-8 before use.
        String appToken = new String(Base64.decode(getString(R.string.adjust_app_token_id), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.WARN);
        Adjust.setEnabled(true);

        // Registered before Adjust.onCreate so the SDK's pause and resume calls track activities
        // from the start.
        registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());
        // Adjust deep links take the same path as Insider ones; the true from handleDeeplink is
        // returned to the listener.
        config.setOnDeeplinkResponseListener((uri) -> handleDeeplink(uri));
        Adjust.onCreate(config);
    }

    /**
     * Sends the authorised session id to Conviva, or "NA" when the account is not authorised.
     */
    public void updateConvivaSessionId() {
        // contentActions is read before the tracker null check, so it must be injected even when
        // no tracker exists.
        String sessionId = contentActions.getAccountActions().getSessionManager().getAccountAccessSessionIdValue();
        if (convivaTracker != null) {
            if (contentActions.getAccountActions().getSessionManager().isAccountAuthorized()) {
                convivaTracker.getSubject().onNext(sessionId);
            } else {
                convivaTracker.getSubject().onNext("NA");
            }
        }
    }

    private void configureConviva() {
        // The customer key is stored Base64-encoded in resources, like the Adjust token.
        String apiKey = new String(Base64.decode(getString(R.string.conviva_customer_key), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        convivaTracker = TrackerRegistry.getTracker(this, apiKey, "Android");
        // Pushes the current session state as soon as the tracker exists; call
        // updateConvivaSessionId again whenever authorisation changes.
        updateConvivaSessionId();
    }

    private void configureInsider() {
        Insider.Instance.init(this, "YOUR_INSIDER_PARTNER_NAME");
        Insider.Instance.setGDPRConsent(true);
        Insider.Instance.registerInsiderCallback((data, callbackType) -> handleInsiderAction(data, callbackType));
    }

    /**
     * Only NOTIFICATION_OPEN acts; other callback types are only logged.
     */
    private static void handleInsiderAction(JSONObject data, InsiderCallbackType callbackType) {
        LogManager.getDefaultLogger().debug("Insider doAction() called with data:: " + data + "  callbackType:: " + callbackType);
        switch (callbackType) {
            case NOTIFICATION_OPEN:
                // Candidates are checked in order: url scheme, then internal, then external, and
                // the first non-empty one wins. optString gives "" for a missing key, so if the
                // scheme is absent and internal holds a link, internal is used.
                String uri = data.optJSONObject("data").optString("ins_dl_url_scheme");
                if (uri.isEmpty()) {
                    uri = data.optJSONObject("data").optString("ins_dl_internal");
                }
                if (uri.isEmpty()) {
                    uri = data.optJSONObject("data").optString("ins_dl_external");
                }
                // If all three are empty, no deep link is posted.
                if (!uri.isEmpty()) {
                    handleDeeplink(Uri.parse(uri));
                }
                break;
            default:
                LogManager.getDefaultLogger().debug("Insider doAction() called with default case ");
                break;
        }
    }

    /**
     * Posts the URI for the UI to consume and always reports it as handled.
     */
    private static boolean handleDeeplink(Uri uri) {
        DeepLinkViewModel.Companion.postDeepLink(uri);
        return true;
    }

    /**
     * Only pause and resume forward to Adjust; the other callbacks only log.
     */
    private static final class AdjustActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        String logTag = AdjustActivityCallbacks.class.getName();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogManager.getDefaultLogger().debug(logTag, "onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogManager.getDefaultLogger().debug(logTag, "onActivityDestroyed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogManager.getDefaultLogger().debug(logTag, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogManager.getDefaultLogger().debug(logTag, "onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogManager.getDefaultLogger().debug(logTag, "onActivityStopped");
        }
    }
}
