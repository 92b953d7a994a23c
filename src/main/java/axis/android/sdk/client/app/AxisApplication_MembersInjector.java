/*
 * Injects the AxisApplication fields by fetching each dependency from its provider and assigning
 * it to the instance. The public static inject helpers are also what subclass injectors call, so
 * the base class's fields are filled the same way for every subclass.
 */
package axis.android.sdk.client.app;

import axis.android.sdk.client.analytics.AnalyticsService;

import app.network.NetworkMonitor;

import dagger.MembersInjector;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AxisApplication_MembersInjector implements MembersInjector<AxisApplication> {
  /**
   * This provider and dispatchingAndroidInjectorProvider share a type but feed different fields:
   * this one fills the injector held by DaggerApplication, the other fills AxisApplication's own
   * field.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final Provider<NetworkMonitor> connectivityManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AxisApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<NetworkMonitor> connectivityManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AxisApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<NetworkMonitor> connectivityManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AxisApplication_MembersInjector(androidInjectorProvider, appLifecycleObserverProvider, dispatchingAndroidInjectorProvider, connectivityManagerProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AxisApplication instance) {
    // The DaggerApplication field is set first through its own injector, then the fields declared
    // in AxisApplication.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectConnectivityManager(instance, connectivityManagerProvider.get());
    // Each provider is read once per injectMembers call, so the instance receives whatever the
    // provider yields at that moment.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * These assignments require the target fields to be reachable from this package, which is why
   * the application keeps them protected.
   */
  public static void injectAppLifecycleObserver(AxisApplication instance,
      AppLifecycleObserver appLifecycleObserver) {
    instance.appLifecycleObserver = appLifecycleObserver;
  }

  public static void injectDispatchingAndroidInjector(AxisApplication instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectConnectivityManager(AxisApplication instance,
      NetworkMonitor connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }

  public static void injectAnalyticsService(AxisApplication instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
