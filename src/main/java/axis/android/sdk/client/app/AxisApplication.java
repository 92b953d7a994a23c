/*
 * Base application that sets up environment selection, locale, Rx error logging and analytics
 * trackers before the app runs. The environment name lives in a shared-preferences file. When a
 * non-empty name is stored, URL building and the environment label use it in place of the
 * defaults. onCreate keeps a fixed order: open preferences, let the subclass set up the
 * environment, install the Rx error handler, run the base class start-up, and only then register
 * trackers.
 */
package axis.android.sdk.client.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.util.EnvironmentUtils;
import axis.android.sdk.client.util.LocaleUtils;

import analytics.AdjustTracker;
import analytics.FirebaseAnalyticsTracker;
import analytics.GoogleAnalyticsTracker;
import analytics.InsiderTracker;

import app.network.NetworkMonitor;
import app.payload.PayloadSessionApp;
import app.util.StringUtils;

import axis.log.LogManager;

import io.reactivex.exceptions.UndeliverableException;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerApplication;

import java.text.MessageFormat;

import javax.inject.Inject;

import androidx.multidex.MultiDex;

public abstract class AxisApplication extends DaggerApplication {
    private static final String SESSION_NAME = "env_switcher";
    private static final int PRIVATE_MODE = 0;

    @Inject
    protected AppLifecycleObserver appLifecycleObserver;
    @Inject
    protected DispatchingAndroidInjector<Object> dispatchingAndroidInjector;
    @Inject
    protected NetworkMonitor connectivityManager;
    @Inject
    protected AnalyticsService analyticsService;
    protected SharedPreferences envSession;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the app locale before the superclass stores it, so
        // resources resolve in that locale.
        super.attachBaseContext(LocaleUtils.setLocale(base));
        MultiDex.install(this);
    }

    public String buildBaseCdnUrl(String baseUrl, String urlPoint) {
        return buildUrl(baseUrl, true, urlPoint);
    }

    public String buildBaseUrl(String baseUrl, String urlPoint) {
        return buildUrl(baseUrl, false, urlPoint);
    }

    protected String buildUrl(String baseUrl, boolean isCdn, String urlPoint) {
        String baseUrlWithEnvironment;
        // A stored environment name wins: the URL comes from EnvironmentUtils using that name, the
        // CDN flag and urlPoint, and baseUrl is ignored. With an empty stored value, baseUrl is
        // returned unchanged and urlPoint is unused.
        if (!StringUtils.isNullOrEmpty(getEnvSession())) {
            baseUrlWithEnvironment = EnvironmentUtils.getBaseEnvPath(getEnvSession(), isCdn, urlPoint);
        } else {
            baseUrlWithEnvironment = baseUrl;
        }
        return baseUrlWithEnvironment;
    }

    public PayloadSessionApp getAnalyticsAppInfo(String currentEnvironment, int versionCode, String appVersion, String market, String region) {

        return new PayloadSessionApp(
                getApplicationInfo().loadLabel(getPackageManager()).toString(),
                currentEnvironment,
                String.valueOf(versionCode),
                appVersion,
                market,
                region
        );
    }

    /**
     * @return formatted app version
     */
    public String getAppVersion(String appVersionName, String appBuild) {
        // For example, name "X" and build "Y" give "Version X Y".
        return MessageFormat.format("Version {0} {1}", appVersionName, appBuild);
    }

    public String getCurrentEnvironment(String defaultEnvironment, String environmentSuffix) {
        String environment = getEnvSession();
        if (StringUtils.isNullOrEmpty(environment)) {
            environment = defaultEnvironment;
        }
        // With an empty stored environment, default "prod" and suffix "s" give "prod.s"; with "qa"
        // stored the result is "qa.s".
        environment = MessageFormat.format("{0}.{1}", environment, environmentSuffix);
        return environment;
    }

    public String getEnvSession() {
        return envSession.getString(EnvironmentUtils.ARG_CURRENT_ENV_SESSION, "");
    }

    @Override
    public void onCreate() {
        //init environment config
        envSession = this.getSharedPreferences(SESSION_NAME, PRIVATE_MODE);
        setupEnvironment();

        initRxErrorHandler();

        // DaggerApplication performs injection in its onCreate, so analyticsService is only set
        // after this call; initAnalytics must stay below it.
        super.onCreate();

        initAnalytics();
    }

    public abstract void setupEnvironment();

    @SuppressLint("ApplySharedPref")
    public void updateEnvSession(String env) {
        SharedPreferences.Editor edit = envSession.edit();
        edit.putString(EnvironmentUtils.ARG_CURRENT_ENV_SESSION, env);
        // commit writes synchronously before returning; its boolean result is ignored.
        edit.commit();
    }

    protected void initAnalytics() {
        analyticsService.registerProvider(GoogleAnalyticsTracker.INSTANCE);
        // Three trackers are shared INSTANCE objects, while Adjust gets a new instance on each
        // call to initAnalytics.
        analyticsService.registerProvider(new AdjustTracker());
        analyticsService.registerProvider(InsiderTracker.INSTANCE);
        analyticsService.registerProvider(FirebaseAnalyticsTracker.INSTANCE);
    }

    private void initRxErrorHandler() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> {
            LogManager.getDefaultLogger().error(e.getMessage(), e);
            if (e instanceof UndeliverableException) {

            }
        });
    }
}
