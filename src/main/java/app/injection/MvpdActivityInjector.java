/*
 * Holds static setters that write a ContentHelper and a SignInPresenter into two separate
 * MvpdActivity fields. Each call touches only its own field, so their order does not matter.
 */
package app.injection;

import axis.android.sdk.app.common.auth.ui.MvpdActivity;

import app.content.ContentHelper;

import app.deeplink.SignInPresenter;

public final class MvpdActivityInjector {

    public static void injectAuthPresenter(MvpdActivity mvpdActivity, ContentHelper contentHelper) {
        mvpdActivity.accountContentViewModel = contentHelper;
    }

    public static void injectDependency(MvpdActivity mvpdActivity, SignInPresenter signInPresenter) {
        mvpdActivity.appViewModel = signInPresenter;
    }
}
