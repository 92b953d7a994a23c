/*
 * Static setters that fill the collaborator fields of a PageFragment from outside. They store the
 * references as given, with no null checks, and must run before the fragment's toolbar setup or
 * navigation use them.
 */
package app.page;

import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.ui.NavigationManager;


public final class PageFragmentInjector {
  public static void injectAnalyticsActions(PageFragment instance, AnalyticsActions analyticsActions) {
    instance.analyticsActions = analyticsActions;
  }

  public static void injectNavigationManager(PageFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectCastHelper(PageFragment instance, ChromecastHelper chromecastHelper) {
    instance.chromecastHelper = chromecastHelper;
  }
}
