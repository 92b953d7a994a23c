/*
 * Hosts the profile-switching screen: it supplies the layout, has its view model injected, and
 * listens on the shared event bus for requests to show the PIN confirmation and PIN reset dialogs.
 * Each request carries a consumer, and that consumer is handed to the new dialog so the button
 * pressed and the entered text go back to whoever posted the event. Bus errors go to the common
 * error logger. Both subscriptions are held in disposables.
 */
package axis.android.sdk.app.profile.ui;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.base.OrientationLockedActivity;
import app.dialogs.DialogFactory;
import app.profile.ProfileSwitchViewModel;
import io.reactivex.functions.Consumer;

import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import com.todtv.tod.R;

import dagger.android.AndroidInjection;

public class SwitchProfileActivity extends OrientationLockedActivity {

    /**
     * view model instance
     */
    ProfileSwitchViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_profile;
    }

    @Override
    public void getToolbar() {
        // Despite its name, this method only registers the two bus subscriptions.
        disposables.add(RxEventBus.getInstance().getShowConfirmPinDialog()
                .subscribe(this::showConfirmPinDialog, this::logConfirmPinError));

        disposables.add(RxEventBus.getInstance().getShowResetPinDialog()
                .subscribe(this::showResetPinDialog, this::logResetPinError));
    }

    @Override
    public void setOfflineActionClickListener() {

    }

    @Override
    public void initialise() {
        // Until injection runs, viewModel stays null, and onBackPressed dereferences it.
        AndroidInjection.inject(this);
    }

    private void showConfirmPinDialog(@NonNull final Consumer<Pair<ButtonAction, String>> consumer) {
        // A new dialog is shown for every event, so two posts give two dialogs. The consumer is
        // typed as a pair of button action and text.
        DialogFactory.createSwitchAccountsDialog(getBaseContext(), consumer)
                .show(getSupportFragmentManager(), "confirm_pin_dialog");
    }


    private void logConfirmPinError(@NonNull Throwable throwable) throws Exception {
        logCommonError(throwable);
    }

    private void showResetPinDialog(@NonNull final Consumer<Pair<ButtonAction, String>> consumer) {
        DialogFactory.createResetPinDialog(getBaseContext(), consumer)
                .show(getSupportFragmentManager(), "reset_pin_dialog");
    }

    private void logResetPinError(@NonNull Throwable throwable) throws Exception {
        logCommonError(throwable);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless isPageCacheEmpty returns true. Otherwise the press is swallowed
        // and the activity stays open.
        if (viewModel.isPageCacheEmpty()) {
            super.onBackPressed();
        }
    }
}
