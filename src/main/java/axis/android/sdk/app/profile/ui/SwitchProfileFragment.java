/*
 * Drives the profile-switching screen from the view model's state stream. Each state change
 * rereads the current state and then shows the profile grid, a spinner, a PIN dialog or a message,
 * or leaves by finishing or opening home. PIN dialogs are requested through the shared event bus,
 * so the hosting activity shows them and routes the button and text back here. A PIN reset keeps
 * the typed PIN in pendingPin and launches an external sign-in activity for a result. A result
 * with request code 8002 has its authorization code exchanged for a settings token before
 * changePin receives pendingPin.
 */
package axis.android.sdk.app.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProfileListAdapter;
import app.auth.azure.AzureAuthConfig;
import app.auth.azure.AzureAuthenticationHelper;
import app.config.Platform;
import app.config.PlatformConfig;
import app.dialogs.DialogFactory;
import app.model3.AppConfigIdentity;
import app.model3.AppConfigIdentityAzure;
import app.model3.AzureWorkflowConfig;
import app.model3.SingleSignOnRequest;
import app.profile.ProfileSwitchViewModel;
import app.resource.DetailsCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.ui2.ViewUtils;
import app.ui4.ActivityLauncher;

import analytics.events2.UserEvent;

import axis.android.sdk.adb2cauthentication.AzureState;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.base.network.util.JsonUtils;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.chromecast.ChromecastManager;
import axis.log.LogManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Objects;

import text.codec.Base64Codec;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.annimon.stream.Optional;

public class SwitchProfileFragment extends BaseFragment implements DetailsCallback {

    /**
     * Supplied by injection. getData gives the current state, and its two subjects feed
     * onSelectionStateChanged and showStateError.
     */
    protected ProfileSwitchViewModel viewModel;
    protected ChromecastManager chromecastManager;
    /**
     * Builds the sign-in intent and reads the authorization code back out of the result intent.
     */
    protected AzureAuthenticationHelper activityRequests;

    @BindView(R.id.rcv_profiles)
    protected RecyclerView rcvProfiles;
    @BindView(R.id.pb_loading_profile)
    protected ProgressBar pbProfileLoad;

    private Unbinder unbinder;
    /**
     * Holds the PIN typed in the reset dialog across the external sign-in, so selectProfile can
     * pass it to changePin after the token request. It is null until a positive reset answer sets
     * it.
     */
    private String pendingPin;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_profile;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ViewUtils.setTransparentStatusBar(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must already be injected here, because both of its subjects are read at
        // once.
        subscribeToViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the layout manager line, because rcvProfiles is null until
        // ButterKnife assigns it. requireNonNull throws if the base class returned no view.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(view));
        // getColumnCount reads the profile count now, so the column count is fixed when the view
        // is created.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), getColumnCount());
        rcvProfiles.setLayoutManager(gridLayoutManager);

        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is detached before unbind, because unbind sets rcvProfiles to null.
        rcvProfiles.setAdapter(null);
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the fullscreen flag on the host activity each time the fragment stops.
        ViewUtils.setFullscreenFlag(false, requireActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Renders whatever state the view model already holds, so a recreated view shows it
        // without waiting for a new emission.
        updateState();
    }

    protected void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only OK results that carry data are handled; a cancelled sign-in or a missing intent is
        // dropped silently.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String error = null;
            if (data.getData() != null) {
                // The result URI's query is read. error=access_denied ends handling, while any
                // other error value still falls through to the request-code check.
                Uri uriData = Uri.parse(data.getData().toString());
                error = uriData.getQueryParameter("error");
            }

            if (error != null && error.equals("access_denied")) {
                return;
            }

            // Only request code 8002 leads to the token exchange; other codes are ignored here.
            if (requestCode == 8002) {
                handleAuthResult(data);
            }
        }
    }

    private void updateState() {
        // The spinner is hidden first and only LOADING turns it back on, so every other state
        // leaves it hidden.
        pbProfileLoad.setVisibility(View.GONE);
        switch (viewModel.getData()) {
            case REQUEST_PIN:
                // REQUEST_PIN asks the activity, through the bus, to show the confirm dialog; the
                // button and text return through submitPinFromRequest to the view model.
                RxEventBus.getInstance().postShowConfirmPinDialog(this::submitPinFromRequest);
                break;
            case RESET_PIN_SUCCESS:
                showAlertDialog(DialogFactory.createMessageSheet(
                        getString(R.string.pin_has_reset_success_title),
                        getString(R.string.pin_has_reset_success_description),
                        getString(R.string.dlg_btn_ok), null, null));
                break;
            case LOADING:
                pbProfileLoad.setVisibility(View.VISIBLE);
                break;
            case DEFAULT:
                showProfiles();
                break;
            case SELECTION_IDENTICAL:
                // Choosing the profile that is already active just closes the screen.
                requireActivity().finish();
                break;
            case SUCCESS:
                chromecastManager.stopCasting();
                viewModel.sendUserEvent(UserEvent.UserEventBuilder.USER_PROFILE_SELECTED);
                ActivityLauncher.openHome(requireActivity());
                break;
            default:
                // States not listed here, such as OFFLINE or REQUEST_PIN_ERROR, reach only this
                // log; showStateError handles them when a message is emitted.
                LogManager.getDefaultLogger().error(MessageFormat.format("Unrecognised state : {0} - Switch Profile Failed!", viewModel.getData()));
                break;
        }
    }

    /**
     * The emitted value is not used; updateState reads the current state from the view model
     * instead.
     */
    private void onSelectionStateChanged(ProfileSwitchViewModel.State state) throws Exception {
        updateState();
    }

    /**
     * Static, so the fragment is passed in explicitly; both static loggers just forward to
     * logCommonError.
     */
    private static void logConfirmPinError(SwitchProfileFragment switchProfileFragment, @NonNull Throwable throwable) throws Exception {
        switchProfileFragment.logCommonError(throwable);
    }

    private static void logResetPinError(SwitchProfileFragment switchProfileFragment, @NonNull Throwable throwable) throws Exception {
        switchProfileFragment.logCommonError(throwable);
    }

    /**
     * Exchanges the account id for a settings token. The workflow is read from the result's state
     * parameter and defaults to SETPIN.
     */
    private Completable requestAzureSignIn(SingleSignOnRequest.Device device, Intent intent, String accountId) throws Exception {
        return viewModel.requestSettingsToken(accountId, device,
                SingleSignOnRequest.Provider.AZURE, resolveFlow(intent, SingleSignOnRequest.WorkflowType.SETPIN));
    }

    /**
     * Runs from doFinally, so the spinner hides after success and after error alike.
     */
    private void hideProgress() throws Exception {
        pbProfileLoad.setVisibility(View.GONE);
    }

    /**
     * Runs once the token request completes; pendingPin is still null if no positive reset answer
     * set it.
     */
    private void selectProfile() throws Exception {
        viewModel.changePin(pendingPin);
    }

    private void submitPin(Pair<ButtonAction, String> response) throws Exception {
        viewModel.onPinDialogButton(response);
    }

    /**
     * Only a positive answer goes on: its text becomes pendingPin and the CHANGE_PIN sign-in
     * starts. Any other answer drops the text.
     */
    private void onResetPinResult(Pair<ButtonAction, String> response) throws Exception {
        if (response.first == ButtonAction.POSITIVE) {
            pendingPin = response.second;
            select(AzureAuthenticationHelper.AzureAction.CHANGE_PIN);
        }
    }

    /**
     * POSITIVE reopens the confirm dialog, and NEGATIVE opens the reset dialog, whose answer goes
     * to onResetPinResult. Any other action does nothing.
     */
    private void onPinDialogAction(ButtonAction action) {
        switch (action) {
            case POSITIVE:
                RxEventBus.getInstance()
                        .postShowConfirmPinDialog(this::submitPin);
                break;

            case NEGATIVE:
                RxEventBus.getInstance()
                        .postShowResetPinDialog(this::onResetPinResult);
                break;
            default:
                break;
        }
    }

    private void handleAuthResult(Intent intent) {
        // The spinner stays visible for the whole exchange until doFinally hides it.
        pbProfileLoad.setVisibility(View.VISIBLE);
        // Four device values come from two checks, the platform setting and tablet versus phone.
        // For example, a phone whose platform check fails gets PHONE_ANDROID.
        SingleSignOnRequest.Device device = (PlatformConfig.defaultPlatform == Platform.HUAWEI) ? (ViewUtils.isTablet(requireContext()) ?
                SingleSignOnRequest.Device.TABLET_HUAWEI : SingleSignOnRequest.Device.PHONE_HUAWEI) :
                (ViewUtils.isTablet(requireContext()) ?
                        SingleSignOnRequest.Device.TABLET_ANDROID : SingleSignOnRequest.Device.PHONE_ANDROID);

        // Code extraction and the token request run on the io scheduler, and results move back to
        // the main thread before UI work. On success selectProfile sends pendingPin; any error
        // logs and shows the retry dialog.
        disposables.add(activityRequests.observeAuthorizationCode(intent)
                .observeOn(Schedulers.io())
                .flatMapCompletable((accountId) -> requestAzureSignIn(device, intent, accountId))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgress)
                .subscribe(this::selectProfile, this::showAuthErrorDialog));
    }

    /**
     * Shown for REQUEST_PIN_ERROR; both buttons report to onPinDialogAction.
     */
    private void showPinResultDialog() {
        showAlertDialog(DialogFactory.createMessageSheet(
                getString(R.string.pin_result_title),
                getString(R.string.pin_result_message),
                getString(R.string.dlg_btn_try_again),
                getString(R.string.btn_reset_pin), this::onPinDialogAction));
    }

    private void submitPinFromRequest(Pair<ButtonAction, String> response) throws Exception {
        viewModel.onPinDialogButton(response);
    }

    private AzureAuthConfig buildSignInRequest(AzureAuthenticationHelper.AzureAction action, AppConfigIdentityAzure config) {
        return createSignInRequest(config, action);
    }

    private void onAuthRequestReady(AzureAuthenticationHelper.AzureAction action, AzureAuthConfig authConfig) {
        launchAuth(authConfig, action);
    }

    private void launchDefaultAuth(AzureAuthenticationHelper.AzureAction action) {
        launchAuth(createDefaultAuthRequest(), action);
    }

    /**
     * The request code comes from the action, through launchActivityForResult.
     */
    private void startAuthActivity(AzureAuthenticationHelper.AzureAction action, Intent intent) throws Exception {
        launchActivityForResult(intent, action);
    }

    /**
     * The message argument is used only in the default case; OFFLINE and REQUEST_PIN_ERROR show
     * fixed text instead. The state comes from the view model, not from the emission.
     */
    private void showStateError(String message) {
        pbProfileLoad.setVisibility(View.GONE);

        switch (viewModel.getData()) {
            case OFFLINE:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_offline_no_connection),
                        getString(R.string.dlg_msg_offline_limited_browsing),
                        getString(R.string.dlg_btn_ok), null, null));
                break;
            case REQUEST_PIN_ERROR:
                showPinResultDialog();
                break;
            default:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_service_error),
                        message, getString(R.string.dlg_btn_ok), null, null));
                break;

        }
    }

    private void showProfiles() {
        // Builds a new adapter from the current profile model every time DEFAULT is rendered.
        ProfileListAdapter adapter = new ProfileListAdapter(viewModel.createProfileListModel());
        rcvProfiles.setAdapter(adapter);
    }

    /**
     * launchAuth adds a main-thread observeOn after this one, so its subscriber still runs on the
     * main thread.
     */
    private Single<Intent> buildAuthObservable(AzureAuthConfig authConfig, AzureAuthenticationHelper.AzureAction action) {
        return activityRequests.createAuthIntent(authConfig, action,
                        ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                .observeOn(Schedulers.io());
    }

    /**
     * If the intent cannot be built, the error is only logged and shown as a toast; nothing is
     * retried.
     */
    private void launchAuth(AzureAuthConfig authConfig, AzureAuthenticationHelper.AzureAction action) {
        disposables.add(buildAuthObservable(authConfig, action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((intent) -> startAuthActivity(action, intent), this::onAuthError));
    }

    private AzureAuthConfig createSignInRequest(AppConfigIdentityAzure identity, AzureAuthenticationHelper.AzureAction action) {
        return createAuthRequest(identity, action, null);
    }

    /**
     * By default this uses the SIGNIN flow, an empty prompt and no login hint; only CHANGE_PIN
     * switches to SETPIN, the change-pin prompt and the "login" hint. isPartner adds a flag only
     * when it is non-null and true, and createSignInRequest passes null.
     */
    private AzureAuthConfig createAuthRequest(AppConfigIdentityAzure identity, AzureAuthenticationHelper.AzureAction action, Boolean isPartner) {
        String prompt = "";
        String loginHint = null;
        SingleSignOnRequest.WorkflowType settingsFlow = SingleSignOnRequest.WorkflowType.SIGNIN;

        AzureWorkflowConfig workflowConfig = identity.getWorkflows();
        if (action == AzureAuthenticationHelper.AzureAction.CHANGE_PIN) {
            prompt = workflowConfig.getChangePin().getValue();
            settingsFlow = SingleSignOnRequest.WorkflowType.SETPIN;
            loginHint = "login";
        }

        // With no domain name, the authority becomes tenant and auth domain joined by a dot; for
        // example tenant x and domain y give x.y.
        String authority = identity.getDomainName();
        if (authority == null || authority.isEmpty()) {
            authority = identity.getTenantName() + "." + identity.getAuthDomain();
        }

        final AccountModel accountModel = viewModel
                .getAccountActions()
                .getAccountModel();

        // Only the authorization endpoint depends on the platform setting; the other endpoints are
        // the same on both.
        final String authorizationEndpoint = getString((PlatformConfig.defaultPlatform != Platform.HUAWEI) ?
                R.string.authorization_endpoint_android : R.string.authorization_endpoint_huawei);

        final AzureAuthConfig.Builder builder = new AzureAuthConfig.Builder(identity.getTenantName(), prompt,
                identity.getAuthDomain(), authority, viewModel.getDeviceId(),
                viewModel.isRecaptchaEnabled())
                .scope(identity.getAuthScope())
                .flow(settingsFlow.toString())
                .clientId(identity.getClientId())
                .loginHint(loginHint)
                .authorizationEndpoint(authorizationEndpoint)
                .tokenEndpoint(getString(R.string.token_endpoint))
                .discoveryEndpoint(getString(R.string.discovery_endpoint))
                .redirectUri(getString(R.string.redirect_uri))
                .logoutEndpoint(getString(R.string.logout_endpoint))
                .email(accountModel.getAccountEmail())
                .accountName(accountModel.getAccountName());

        HashMap<String, String> additionalInfo = new HashMap<>();
        // The reset workflow value is sent for every action.
        additionalInfo.put("reset", workflowConfig.getReset().getValue());
        if (isPartner != null && isPartner) {
            additionalInfo.put("isPartner", Boolean.TRUE.toString());
        }

        builder.additionalParameters(additionalInfo);

        return builder.build();
    }

    /**
     * Every value comes from string resources. Unlike createAuthRequest, it sets no flow, login
     * hint, email, account name or extra parameters.
     */
    private AzureAuthConfig createDefaultAuthRequest() {
        final String authorizationEndpoint = getString((PlatformConfig.defaultPlatform != Platform.HUAWEI) ?
                R.string.authorization_endpoint_android : R.string.authorization_endpoint_huawei);

        return new AzureAuthConfig.Builder(getString(R.string.tenantName),
                getString(R.string.authScheme),
                getString(R.string.authDomain),
                getString(R.string.domainName),
                viewModel.getDeviceId(),
                viewModel.isRecaptchaEnabled())
                .scope(getString(R.string.authScope))
                .clientId(getString(R.string.clientId))
                .authorizationEndpoint(authorizationEndpoint)
                .tokenEndpoint(getString(R.string.token_endpoint))
                .discoveryEndpoint(getString(R.string.discovery_endpoint))
                .redirectUri(getString(R.string.redirect_uri))
                .logoutEndpoint(getString(R.string.logout_endpoint))
                .build();
    }

    /**
     * Optional.map turns a null azure section into empty, so both a missing identity and a missing
     * section fall back to the resource defaults. executeIfPresent returns the same Optional, so
     * exactly one of the two launches runs.
     */
    @Override
    public void select(AzureAuthenticationHelper.AzureAction action) {
        Optional<AppConfigIdentity> profilesObservable = getProfilesObservable();
        profilesObservable
                .map(AppConfigIdentity::getAzure)
                .map((config) -> buildSignInRequest(action, config))
                .executeIfPresent((config) -> onAuthRequestReady(action, config))
                .executeIfAbsent(() -> launchDefaultAuth(action));
    }

    @Override
    public void reset() {
        LogManager.getDefaultLogger().debug("SwitchProfile", "openSignInPage is override method");
    }

    @Override
    public void setExpanded(boolean expanded) {
        LogManager.getDefaultLogger().debug("SwitchProfile", "openAzureRegistration is override method");
    }

    private void subscribeToViewModel() {
        // Data errors go to the confirm-pin logger and message errors to the reset-pin logger;
        // both end in logCommonError.
        disposables.add(viewModel
                .getDataSubject()
                .subscribe(this::onSelectionStateChanged, throwable -> logConfirmPinError(this, throwable)));
        disposables.add(viewModel.getMessageSubject()
                .subscribe(this::showStateError, throwable -> logResetPinError(this, throwable)));
    }

    /**
     * The state query parameter is base64-decoded and parsed as JSON, and the WorkflowType whose
     * toString equals its flow is picked. A missing parameter, null parse or unknown flow keeps
     * defaultFlow; for example, a flow text equal to SETPIN's toString yields SETPIN.
     */
    private SingleSignOnRequest.WorkflowType resolveFlow(Intent data, SingleSignOnRequest.WorkflowType defaultFlow) {
        SingleSignOnRequest.WorkflowType settingsFlow = defaultFlow;
        String state = null;
        if (data.getData() != null) {
            Uri uriData = Uri.parse(data.getData().toString());
            state = uriData.getQueryParameter("state");
        }

        if (state != null) {
            AzureState azureState = JsonUtils.deserializeFromJson(Base64Codec.decode(state), AzureState.class);
            if (azureState != null) {
                String assignedFlow = azureState.getFlow();
                for (SingleSignOnRequest.WorkflowType item : SingleSignOnRequest.WorkflowType.values()) {
                    if (item.toString().equals(assignedFlow)) {
                        settingsFlow = item;
                        break;
                    }
                }
            }
        }

        return settingsFlow;
    }

    /**
     * Identity configuration taken from the regional app config.
     */
    private Optional<AppConfigIdentity> getProfilesObservable() {
        // An absent identity gives an empty Optional, which sends select to the default request.
        return viewModel.getAppConfigObservable().map((regional) -> regional.getIdentity());
    }

    public void launchActivityForResult(Intent intent, AzureAuthenticationHelper.AzureAction action) {
        // The action's code becomes the request code that later arrives in onActivityResult.
        startActivityForResult(intent, action.getCode());
    }

    public void onAuthError(Throwable error) {
        // A null error skips logging, but the toast is still shown.
        if (error != null) {
            LogManager.getDefaultLogger().warn(error.getMessage());
        }
        ToastUtils.showLongToast(requireContext(), getString(R.string.dlg_title_auth_error));
    }

    public void showAuthErrorDialog(Throwable error) {
        if (error != null) {
            LogManager.getDefaultLogger().warn(error.getMessage());
        }
        // Shown through the child fragment manager; only the positive button calls reset.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        DialogFactory.createMessageDialog(getString(R.string.dlg_title_auth_error),
                getString(R.string.dlg_message_auth_error),
                getString(R.string.dlg_btn_try_again),
                getString(R.string.dlg_btn_cancel), this::onErrorDialogAction).show(transaction, "authorize_error_dialog_tag");
    }

    private void onErrorDialogAction(ButtonAction buttonAction) {
        if (buttonAction == ButtonAction.POSITIVE) {
            reset();
        }
    }

    /**
     * Exactly two profiles always give two columns; any other count, such as one or five, uses the
     * switch_profile_num_columns resource.
     */
    private int getColumnCount() {
        return viewModel.getProfileCount() != 2
                ? ViewUtils.getResInteger(requireContext(), R.integer.switch_profile_num_columns) : 2;
    }
}
