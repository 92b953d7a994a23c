/*
 * Base activity whose onCreate, after the superclass setup, locks non-tablet devices to portrait
 * and then calls the subclass's getToolbar hook. ActivityMembersInjector fills navigationManager.
 */
package app.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.ui.NavigationManager;

import app.ui2.ViewUtils;

public abstract class OrientationLockedActivity extends BaseActivity {

    protected NavigationManager navigationManager;

    protected void getLogoView() {
        if (!ViewUtils.isTablet(this)) {
            // Lock phones to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public abstract void getToolbar();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Runs before getToolbar, so the orientation request comes first.
        getLogoView();
        getToolbar();
    }
}
