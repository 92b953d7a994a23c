/*
 * Shows the account's profiles in a grid under a row title and runs the PIN confirmation the
 * presenter requests. onViewCreated sets up the list, rebuilds the grid on profile add, modify or
 * delete and on PIN-change account actions, and answers each PIN request with a confirm-PIN
 * dialog. A positive answer verifies the PIN for the requesting session. An invalid-access-token
 * API error opens a retry dialog, and its new PIN is verified against pendingSession. Other errors
 * go to the shared error dialog. Every subscription is added to the base class's disposables.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ProfileManagePresenter;
import app.adapters.ProfileListAdapter;
import pageentry.base.BaseViewHolder;
import app.dialogs.DialogFactory;
import app.timing.ErrorConsumerFactory;
import axis.log.LogManager;
import app.device.ItemEntry;
import app.ui2.ViewUtils;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import butterknife.BindView;

import com.todtv.tod.R;

import java.util.Objects;

public class A4ViewHolder extends BaseViewHolder<ProfileManagePresenter> {
    @BindView(R.id.rcv_profiles)
    RecyclerView profileList;

    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    /**
     * Saved by requestPinConfirmation because the retry dialog's callback gets only the button and
     * text. It holds the latest request, so a newer PIN request replaces an older session.
     */
    private ItemEntry pendingSession;

    public A4ViewHolder(View view, Fragment fragment, ProfileManagePresenter profileManagePresenter, int i) {
        super(view, fragment, i, profileManagePresenter);
    }

    /**
     * Only the retry (positive) button reopens the PIN prompt. Its result goes to
     * onPinRetryResult, which uses pendingSession.
     */
    private void onConfirmPinAction(ButtonAction buttonAction) {
        if (buttonAction == ButtonAction.POSITIVE) {
            RxEventBus.getInstance().postShowConfirmPinDialog(pair -> onPinRetryResult(pair));
        }
    }

    private void onPinConfirmResult(final ItemEntry session, Pair<ButtonAction, String> pair) throws Exception {
        // Any button other than positive is ignored. A positive result with null text throws
        // NullPointerException from requireNonNull instead of submitting.
        if (pair.first == ButtonAction.POSITIVE) {
            String text = pair.second;
            Objects.requireNonNull(text);
            submitPinChange(text, session);
        }
    }

    private void requestPinConfirmation(final ItemEntry session) throws Exception {
        pendingSession = session;

        // The lambda captures session itself, so this first attempt does not depend on
        // pendingSession.
        RxEventBus.getInstance().postShowConfirmPinDialog(pair -> onPinConfirmResult(session, pair));
    }

    private static void logUnexpectedError(Throwable th) throws Exception {
        LogManager.getDefaultLogger().error("Unexpected error : ", th);
    }
    /**
     * Fixed size lets RecyclerView skip measuring itself when adapter contents change. With nested
     * scrolling off, the grid moves with the enclosing page.
     */
    private void configureProfileList() {
        profileList.setHasFixedSize(true);
        profileList.setNestedScrollingEnabled(false);
    }

    private void submitPinChange(String pin, ItemEntry itemEntry) {
        // The verification joins disposables so it is cleared with the holder's other work, and
        // its failures are routed to onPinUpdateError.
        disposables.add(item.verifyPinForProfile(pin, itemEntry)
                .subscribeWith(ErrorConsumerFactory.create(th -> onPinUpdateError(th))));
    }

    private void onAccountAction(AccountModel.Action action) {
        // Only these four actions rebuild the grid, and any other account action leaves it
        // untouched.
        if (action == AccountModel.Action.PROFILE_ADDED
                || action == AccountModel.Action.PROFILE_MODIFIED
                || action == AccountModel.Action.PROFILE_DELETED
                || action == AccountModel.Action.CHANGE_PIN) {
            populateProfiles();
        }
    }

    private void onPinUpdateError(Throwable th) {
        // Only an AxisApiException whose service error code equals the invalid-access-token value
        // gets the retry dialog. A plain IOException, for example, falls to the generic error
        // dialog.
        if ((th instanceof AxisApiException) && ((AxisApiException) th).getAxisServiceError().getResponseCode() == HttpResponseCode.INVALID_ACCESS_TOKEN.getValue()) {
            DialogFactory.createMessageDialog(fragment.getString(R.string.pin_result_title), fragment.getString(R.string.pin_result_message),
                    fragment.getString(R.string.dlg_btn_retry), fragment.getString(R.string.dlg_btn_cancel),
                    action -> onConfirmPinAction(action))
                    .show(fragment.getChildFragmentManager(), "show_invalid_pin_dialog");
        } else {
            RxEventBus.getInstance().postShowErrorDialogEvent(th);
        }
    }

    private void onPinRetryResult(Pair<ButtonAction, String> pair) throws Exception {
        if (pair.first == ButtonAction.POSITIVE) {
            String text = pair.second;
            Objects.requireNonNull(text);
            // Submits against pendingSession, the session of the most recent PIN request.
            submitPinChange(text, pendingSession);
        }
    }

    /**
     * Creates a new adapter and GridLayoutManager on every call, so each call replaces the grid
     * rather than updating it. The column count comes from the profile_num_columns resource: with
     * 3 columns, 7 profiles fill 3 rows.
     */
    public void populateProfiles() {
        ViewUtils.setTextOrHide(txtRowTitle, item.getTitle());

        ProfileListAdapter profileAdapter = new ProfileListAdapter(item.getProfileListModel());
        profileList.setAdapter(profileAdapter);

        GridLayoutManager gridLayout = new GridLayoutManager(itemView.getContext(),
                ViewUtils.getResInteger(itemView.getContext(), R.integer.profile_num_columns));
        profileList.setLayoutManager(gridLayout);
    }

    @Override
    protected void bindData() {
        populateProfiles();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        configureProfileList();

        // Subscribed once per created view, so every matching account action reloads the grid.
        disposables.add(item.getAccountUpdates().subscribe(action -> onAccountAction(action)));

        // An error on the PIN-request stream is only logged and ends that subscription.
        disposables.add(item.observePinRequests().subscribe(
                session -> requestPinConfirmation(session),
                th -> logUnexpectedError(th)));
    }

    @Override
    protected void releaseResources() {
        //item release
    }
}
