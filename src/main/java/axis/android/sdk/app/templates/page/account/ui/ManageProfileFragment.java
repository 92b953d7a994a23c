/*
 * Screen for creating or editing a viewing profile: the user names it, picks the standard, kids or
 * restricted type, may enter a PIN, then saves or deletes. Clicks and text edits go to the
 * ProfileEditPresenter in manager, and the screen redraws from three presenter streams subscribed
 * in onCreate. Type changes restyle the type buttons, data results finish an action, and messages
 * raise error dialogs. State read back through getData and getMode decides which dialog, analytics
 * event, toast and navigation follow each result. Every subscription goes into the inherited
 * disposables, and the spinner shown at save or delete is hidden when a result or error message
 * arrives.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import app.account2.ProfileEditPresenter;
import app.account2.ProfilePresenter;
import analytics.events2.UserEvent;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.ToastUtils;
import browse.BaseBrowseFragment;
import app.dialogs.DialogFactory;
import axis.log.LogManager;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.timing.ErrorConsumerFactory;
import app.ui2.ViewUtils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.Objects;

public class ManageProfileFragment extends BaseBrowseFragment {

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTile;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.txt_profile_standard)
    TextView txtStandard;

    @BindView(R.id.txt_profile_kids)
    TextView txtKids;

    @BindView(R.id.txt_profile_restricted)
    TextView txtRestricted;

    @BindView(R.id.btn_save_profile)
    Button btnSave;

    @BindView(R.id.etxt_profile_name)
    EditText etxtProfileName;

    @BindView(R.id.txt_pin_entry)
    PinEntryEditText etxtPinEntry;

    @BindView(R.id.pg_profile_update)
    ProgressBar progressBar;

    @BindView(R.id.layout_pin)
    View layoutPin;

    @BindView(R.id.txt_user_msg)
    TextView txtUserMsg;

    @BindView(R.id.btn_delete_profile)
    Button btnDeleteProfile;

    /**
     * Save button labels: updateView uses saveChanges when modifying an existing profile and
     * createProfile when creating one.
     */
    @BindString(R.string.btn_save_changes_profile)
    String saveChanges;

    @BindString(R.string.btn_create_new_profile)
    String createProfile;

    /**
     * Set by ManageProfileFragmentMembersInjector.injectManager; it must be in place before
     * onCreate, which calls loadProfile and subscribes to its streams.
     */
    ProfileEditPresenter manager;

    /**
     * Each subscription is added to disposables so it is released with the fragment's other
     * subscriptions. The data stream's emitted value is not used downstream, which reads the
     * outcome again from manager.getData().
     */
    private void bindStreams() {
        disposables.add(manager.profileTypeChanges()
                .subscribe(this::applyProfileType));

        disposables.add(manager.getDataSubject()
                .subscribe(this::onProfileActionResult));

        disposables.add(manager.getMessageSubject()
                .subscribe(this::showErrorDialog));
    }

    private String getPinText(){
        return String.valueOf(etxtPinEntry.getText());
    }

    /**
     * The presenter trims the name, so validation, saving and PIN change all see the same cleaned
     * value.
     */
    private String getProfileName(){
        return manager.trimName(etxtProfileName.getText().toString());
    }

    /**
     * The spinner is shown before the delete starts and is hidden again when the result or error
     * stream fires. Errors on the returned stream go to the shared error consumer.
     */
    private void deleteProfile() {
        progressBar.setVisibility(View.VISIBLE);
        disposables.add(manager.deleteProfile()
                .subscribeWith(ErrorConsumerFactory.create()));
    }

    /**
     * Kids selection: only the kids button gets the solid background and darker text, the PIN area
     * is hidden and the kids notice is shown.
     */
    private void showKidsState() {
        layoutPin.setVisibility(View.GONE);
        styleTypeButton(R.drawable.ic_standard, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtStandard);
        styleTypeButton(R.drawable.ic_kids, R.drawable.bg_btn_solid_create_profile, R.color.txt_color_warm_dark3, txtKids);
        styleTypeButton(R.drawable.ic_restricted, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtRestricted);
        txtUserMsg.setVisibility(View.VISIBLE);
        txtUserMsg.setText(R.string.txt_message_user_kids);
    }

    private void showRestrictedState() {
        // The PIN area appears only when the presenter reports that a PIN must be created.
        layoutPin.setVisibility(manager.requiresPinCreation() ? View.VISIBLE : View.GONE);
        styleTypeButton(R.drawable.ic_standard, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtStandard);
        styleTypeButton(R.drawable.ic_kids, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtKids);
        styleTypeButton(R.drawable.ic_restricted, R.drawable.bg_btn_solid_create_profile, R.color.txt_color_warm_dark3, txtRestricted);
        txtUserMsg.setVisibility(View.VISIBLE);
        txtUserMsg.setText(R.string.txt_message_user_restricted);
    }

    private void showStandardState() {
        layoutPin.setVisibility(View.GONE);
        styleTypeButton(R.drawable.ic_standard, R.drawable.bg_btn_solid_create_profile, R.color.txt_color_warm_dark3, txtStandard);
        styleTypeButton(R.drawable.ic_kids, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtKids);
        styleTypeButton(R.drawable.ic_restricted, R.drawable.bg_btn_solid_50_create_profile, R.color.txt_color_warm_dark2, txtRestricted);

        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift when
        // switching to kids or restricted.
        txtUserMsg.setVisibility(View.INVISIBLE);
    }

    /**
     * One handler serves all five clickable views. The type buttons only tell the presenter, which
     * restyles the screen through profileTypeChanges.
     */
    @OnClick({R.id.txt_profile_standard, R.id.txt_profile_kids, R.id.txt_profile_restricted, R.id.btn_save_profile, R.id.btn_delete_profile})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.txt_profile_standard:
                manager.setProfileType(ProfileType.STANDARD);
                break;

            case R.id.txt_profile_kids:
                manager.setProfileType(ProfileType.KIDS);
                break;

            case R.id.txt_profile_restricted:
                manager.setProfileType(ProfileType.RESTRICTED);
                break;

            case R.id.btn_save_profile:
                progressBar.setVisibility(View.VISIBLE);
                // Saves with the trimmed name and the current PIN; the spinner stays up until the
                // data or message stream fires.
                disposables.add(manager.dispatchSaveProfile(requireContext(), getProfileName(), getPinText())
                        .subscribeWith(ErrorConsumerFactory.create()));
                break;

            case R.id.btn_delete_profile:
                showDeleteConfirmDialog();
                break;

            // Any id outside the five bound views means the click wiring and this switch disagree,
            // so it fails loudly.
            default:
                throw new IllegalArgumentException("Illegal Button id");
        }
    }

    /**
     * The emitted error type is not read; onProfileActionCompleted takes the outcome from
     * manager.getData().
     */
    private void onProfileActionResult(ProfilePresenter.ErrorType errorType) throws Exception {
        onProfileActionCompleted();
    }

    private void onDeleteConfirmed(ButtonAction action) {
        // Only the positive button deletes; cancel or dismissal does nothing.
        if (action == ButtonAction.POSITIVE) {
            deleteProfile();
        }
    }

    /**
     * Each text watcher passes its new value plus the other field's current value, so the save
     * button reflects both fields. RxTextView emits the current text on subscribe, so the button
     * state is also set once when the views are initialised.
     */
    private void onNameTextChanged(final CharSequence name) throws Exception {
        updateSaveButton(String.valueOf(name), getPinText());
    }

    private void onPinTextChanged(final CharSequence pin) throws Exception {
        updateSaveButton(getProfileName(), String.valueOf(pin));
    }

    private void showDeleteConfirmDialog() {
        showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_delete_profile),
                getString(R.string.dlg_message_delete_profile),
                getString(R.string.dlg_btn_delete),
                getString(R.string.dlg_btn_cancel),
                this::onDeleteConfirmed));
    }

    /**
     * Hides the spinner, then picks the dialog from manager.getData(), not from message. The
     * message text is shown only for unknown and service errors; bad credentials use fixed
     * strings.
     */
    private void showErrorDialog(String message) {
        progressBar.setVisibility(View.GONE);

        switch (manager.getData()) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password),
                        getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel),
                        null));
                break;

            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_unknown_error),
                        message,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;

            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_service_error),
                        message,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;

            // Offline is posted as a bus event carrying title and message resources rather than
            // shown as a local dialog.
            case OFFLINE:
                RxEventBus.getInstance().postShowErrorMessageResDialogEvent(
                        new Pair<>(R.string.dlg_title_offline_no_connection, R.string.dlg_msg_offline_limited_browsing));
                break;

            // Any other state, including success states, is only logged.
            default:
                LogManager.getDefaultLogger().error(MessageFormat.format("Undefined error state : {0}", manager.getData()));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ManageProfileFragment", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only request code 8003 with RESULT_OK triggers a PIN change, using the current name and
        // PIN fields; every other result is logged and ignored.
        switch (requestCode) {
            case 8003:
                if (resultCode == Activity.RESULT_OK) {
                    disposables.add(manager.changePin(getProfileName(), getPinText())
                            .subscribeWith(ErrorConsumerFactory.create()));
                }
                break;
        }
    }

    /**
     * Steps run in this order: hide the spinner, record analytics, leave the screen for updated or
     * deleted results, then toast. The toast depends only on mode: the create text in CREATE mode,
     * the update text otherwise. For example, a PIN change in MODIFY mode also shows the update
     * toast.
     */
    private void onProfileActionCompleted() {
        progressBar.setVisibility(View.GONE);

        trackProfileAction();

        if (manager.getData() == ProfilePresenter.ErrorType.PROFILE_UPDATED
                || manager.getData() == ProfilePresenter.ErrorType.PROFILE_DELETED) {
            navigationManager.navigateBack(requireActivity(), requireFragmentManager());
        }

        ToastUtils.showLongToast(requireContext(),
                manager.getMode() == ProfileEditPresenter.ProfileMode.CREATE ? R.string.toast_profile_create : R.string.toast_profile_update);
    }

    private void trackProfileAction() {
        // PROFILE_UPDATED is recorded as a creation or a modification depending on mode, using the
        // pending name just submitted. Delete and PIN change use the stored profile name, and
        // other states record nothing.
        switch (manager.getData()) {
            case PROFILE_UPDATED:
                if (manager.getMode() == ProfileEditPresenter.ProfileMode.CREATE) {
                    manager.trackEvent(UserEvent.UserEventBuilder.USER_PROFILE_CREATED, UserEvent.UserEventKey.PROFILE_ADDED, manager.getPendingName());
                } else {
                    manager.trackEvent(UserEvent.UserEventBuilder.USER_ACTIONED, UserEvent.UserEventKey.PROFILE_MODIFIED, manager.getPendingName());
                }
                break;
            case PROFILE_DELETED:
                manager.trackEvent(UserEvent.UserEventBuilder.USER_ACTIONED, UserEvent.UserEventKey.PROFILE_DELETED, manager.getProfileName());
                break;
            case CHANGE_PIN:
                manager.trackEvent(UserEvent.UserEventBuilder.USER_ACTIONED, UserEvent.UserEventKey.CHANGE_PIN, manager.getProfileName());
                break;
        }
    }

    private void updateView() {
        // The delete button is shown only for deletable profiles. When shown, it is disabled and
        // dimmed to 30% alpha unless the profile is switchable.
        btnDeleteProfile.setVisibility(manager.isDeletable() ? View.VISIBLE : View.GONE);
        btnDeleteProfile.setEnabled(manager.isSwitchable());
        btnDeleteProfile.setAlpha(manager.isSwitchable() ? 1.0F : 0.3F);

        // Setting the current type again pushes it through the presenter, so the type buttons get
        // styled for the loaded profile if profileTypeChanges emits on each set.
        manager.setProfileType(manager.getProfileType());
        // Only MODIFY pre-fills the name and retitles the toolbar; CREATE keeps the layout's
        // defaults.
        if (manager.getMode() == ProfileEditPresenter.ProfileMode.MODIFY) {
            etxtProfileName.setText(manager.getProfileName());
            toolbarTile.setText(R.string.edit_profile_title);
        }

        // The kids option is hidden when the profile is not editable.
        txtKids.setVisibility(!manager.isEditable() ? View.GONE : View.VISIBLE);
        btnSave.setText(manager.getMode() == ProfileEditPresenter.ProfileMode.MODIFY ? saveChanges : createProfile);
    }

    /**
     * Selected and unselected looks differ only in the arguments passed. The icon goes on top as a
     * compound drawable, then the text color and background are applied.
     */
    private void styleTypeButton(@DrawableRes int topDrawableResource, @DrawableRes int backgroundResource, @ColorRes int textColorResource, TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), topDrawableResource), null, null);
        view.setTextColor(ContextCompat.getColor(requireContext(), textColorResource));
        view.setBackgroundResource(backgroundResource);
    }

    private void applyProfileType(ProfileType profileType) {
        // Maps each type to its view state; any other value leaves the screen unchanged.
        switch (profileType) {
            case STANDARD:
                showStandardState();
                break;
            case RESTRICTED:
                showRestrictedState();
                break;
            case KIDS:
                showKidsState();
                break;
        }
    }

    private void updateSaveButton(String profileName, String pin) {
        // Enabled only while the presenter accepts the name and PIN pair together.
        btnSave.setEnabled(manager.isValidInput(profileName, pin));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manage_profile;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route's query params identify the profile to load; a missing route throws before
        // anything is loaded or subscribed.
        PageRoute pageRoute = viewModel.pageRoute;
        Objects.requireNonNull(pageRoute);
        manager.loadProfile(pageRoute.getQueryParams());
        bindStreams();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hide the drawer and search items of the options menu
        if (getToolbar() != null) {
            MenuItem drawer = menu.findItem(R.id.action_drawer);
            if (drawer != null) {
                drawer.setVisible(false);
            }

            MenuItem search = menu.findItem(R.id.action_search);
            if (search != null) {
                search.setVisible(false);
            }

            // Back navigation is set up only when this fragment has its own toolbar; otherwise the
            // missing toolbar is logged.
            setupBackNavigation();
        } else {
            LogManager.getDefaultLogger().error("Page Toolbar not found");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard so it does not stay open after the screen stops, for example
        // after navigating back.
        ViewUtils.hideKeyboard(requireActivity());
    }

    @Override
    protected void initViews() {
        // Views must be bound before the text watchers and updateView use them. requireNonNull
        // fails fast if there is no root view, and the unbinder is kept in the inherited field for
        // later release.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
        disposables.add(RxTextView.textChanges(etxtProfileName).subscribe(this::onNameTextChanged));
        disposables.add(RxTextView.textChanges(etxtPinEntry).subscribe(this::onPinTextChanged));

        updateView();
    }
}
