package axis.android.sdk.app.templates.pageentry.base.fragment;

import app.detail2.GroupDetailModel;

import injection.Injector;

public final class BaseGroupItemFragmentInjector implements Injector<BaseGroupItemFragment> {
  public static void injectPresenter(BaseGroupItemFragment instance, GroupDetailModel presenter) {
    instance.presenter = presenter;
  }
}
