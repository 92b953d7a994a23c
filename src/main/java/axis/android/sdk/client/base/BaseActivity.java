/*
 * Base activity that sets up a disposable container, inflates the layout the subclass names, casts
 * the application to AxisApplication and calls the subclass initialise hook, then disposes
 * subscriptions on destroy. It also attaches a locale-adjusted context and shows or hides an
 * offline snackbar as connectivity changes.
 */
package axis.android.sdk.client.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.util.LocaleUtils;

import app.analytics.bridge.ViewClickInstrumentation;

import app.network.NetworkStatusStore;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;

import axis.log.LogManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected AxisApplication axisApp;
    protected CompositeDisposable disposables;
    protected Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initialise, so subclass setup can add subscriptions
        // right away.
        disposables = new CompositeDisposable();
        setContentView(getLayoutId());
        // Throws ClassCastException if the application class is not AxisApplication; it is
        // assigned before initialise so subclasses can use it there.
        axisApp = (AxisApplication) getApplicationContext();
        initialise();
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        snackbar = null;
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleUtils.setLocale is attached in place of the original, so
        // every resource lookup of this activity goes through it.
        super.attachBaseContext(LocaleUtils.setLocale(base));
    }

    /**
     * Used to initialisation in child class, like initialisation UI components
     */
    public abstract void initialise();

    /**
     * Used to get the layout id in child class
     * @return layout id
     */
    public abstract int getLayoutId();

    protected void logCommonError(Throwable e) {
        LogManager.getDefaultLogger().error("Error occurred", e);
    }

    public abstract void setOfflineActionClickListener();

    protected boolean isEnvWasNotPicked() {
        String env = axisApp.getEnvSession();
        // A null environment and an empty one both count as not picked and return true.
        return env == null || env.isEmpty();
    }

    protected void onConnectivityChanged(NetworkStatusStore.ConnectivityState connectivityState,
                                         int statusMessage,
                                         int actionText,
                                         String snackBarActionColor,
                                         boolean showSnackBar) {

        // Only DISCONNECTED shows a snackbar, and every other state dismisses any existing one.
        // Each disconnect builds a new LENGTH_INDEFINITE snackbar, which stays until it is
        // dismissed here or through hideSnackBar.
        if (connectivityState == NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            snackbar = Snackbar.make(findViewById(android.R.id.content),
                    statusMessage, Snackbar.LENGTH_INDEFINITE);

            // The action and its color are set only when showSnackBar is true. Color.parseColor
            // throws IllegalArgumentException for a string that is not a recognised color such as
            // #RRGGBB.
            if (showSnackBar) {
                snackbar.setAction(actionText, view -> {
                    ViewClickInstrumentation.trackClick(view);
                    setOfflineActionClickListener();
                }).setActionTextColor(Color.parseColor(snackBarActionColor));
            }

            snackbar.show();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    }

    protected void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
