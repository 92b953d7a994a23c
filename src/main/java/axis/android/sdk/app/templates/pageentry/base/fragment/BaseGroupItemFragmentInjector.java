/*
 * Sets a BaseGroupItemFragment's presenter field; call before the fragment's onCreate.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import app.detail2.GroupDetailModel;


public final class BaseGroupItemFragmentInjector {
  public static void injectPresenter(BaseGroupItemFragment instance, GroupDetailModel presenter) {
    instance.presenter = presenter;
  }
}
