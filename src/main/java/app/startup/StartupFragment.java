/*
 * Drives the startup screen: it obtains a StartupViewModel through the injected factory, listens
 * to its state and message streams, and sends the user to home, profile switching or sign-in
 * depending on the view model's current state. On view creation it first checks Google Play
 * Services, which is skipped on Huawei, and only when that check passes does it route and set up
 * the Cast context. viewModelFactory and chromecastHelper are set from outside, and
 * viewModelFactory must be in place before onCreate. Service errors show a dialog unless the state
 * is OFFLINE, and dismissing either dialog finishes the activity.
 */
package app.startup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.config.Platform;
import app.config.PlatformConfig;
import app.dialogs.DialogFactory;
import app.startup2.StartupPresenter;
import app.startup2.StartupViewModel;
import app.ui2.ViewUtils;
import app.ui4.ActivityLauncher;

import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.log.LogManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.Objects;

public class StartupFragment extends BaseFragment {
	
	/**
	 * Created in onCreate; every routing method reads its state, so none of them may run before
	 * onCreate.
	 */
	protected StartupViewModel viewModel;
	/**
	 * Must be set through StartupFragmentMembersInjector before onCreate, which hands it to
	 * ViewModelProviders.of.
	 */
	protected ViewModelProvider.Factory viewModelFactory;
    /**
     * Consulted only in onViewCreated, and only when the platform is not Huawei and the Play
     * Services check passed.
     */
    protected ChromecastHelper chromecastHelper;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_startup;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Runs as soon as the fragment is attached, so the transparent status bar is in place
		// before the view is created.
		ViewUtils.setTransparentStatusBar(requireActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scoped to this fragment, so the same StartupViewModel is returned while the fragment's
		// ViewModelStore lives, including across configuration changes.
		viewModel = ViewModelProviders.of(this, viewModelFactory)
				.get(StartupViewModel.class);
		// Subscribes only after the view model exists, since both streams come from it.
		subscribeToState();
	}

	private void subscribeToState() {
        disposables.add(viewModel.getDataSubject().subscribe(
                this::onStartupState,
                throwable -> logStateError(this, throwable)
        ));
        disposables.add(viewModel.getMessageSubject().subscribe(
                this::showServiceError,
                throwable -> logErrorStream(this, throwable)
        ));
    }

    /**
     * The emitted state is ignored; routeByState re-reads viewModel.getState(), so routing follows
     * the view model's state at handling time, not the emitted value.
     */
    private void onStartupState(StartupPresenter.StartupState2 state) throws Exception {
        routeByState();
    }

    /**
     * Both error handlers only forward the throwable to logCommonError; neither changes the screen
     * or routes.
     */
    private static void logErrorStream(StartupFragment fragment, Throwable throwable) throws Exception {
        fragment.logCommonError(throwable);
    }

    private static void logStateError(StartupFragment fragment, Throwable throwable) throws Exception {
        fragment.logCommonError(throwable);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fails at once with a NullPointerException if the base class returns no view, rather than
        // failing later in findViewById.
        Objects.requireNonNull(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_logo);
		// Only tablets change the logo's scale type; on phones the layout's own setting stays.
		if (ViewUtils.isTablet(requireContext())) {
		    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clears the fullscreen flag whenever the fragment stops.
		ViewUtils.setFullscreenFlag(false, requireActivity());
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Platform platform = PlatformConfig.defaultPlatform;
        // Huawei builds skip the Play Services check and are always treated as able to continue.
        boolean shouldLaunchService = true;
        if (platform != Platform.HUAWEI) {
            // Check service availability
            shouldLaunchService = checkPlayServices();
        }

        // When the check fails, no routing happens; the error dialog's dismiss listener finishes
        // the activity instead.
        if (shouldLaunchService) {
            // Route accordingly
            routeByState();

            // Initialize the Cast framework when casting is available and the platform is not Huawei
            if (platform != Platform.HUAWEI && chromecastHelper.isCastAvailable()) {
                // Obtaining the shared CastContext initialises the Cast framework for the app.
                CastContext.getSharedInstance(requireActivity());
            }
        }
    }

    /**
     * Checks that Google Play Services is available, showing the error dialog if it is not
     */
    private boolean checkPlayServices() {
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getActivity());
        // Any result other than SUCCESS blocks startup and shows the Play Services error dialog
        // with request code 0 and no cancel listener.
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                    googlePlayServicesAvailable, 0, null);
            errorDialog.setOnDismissListener(this::onPlayServicesDismissed);
            errorDialog.show();
        }
        // Same comparison as above, so the method returns true exactly when no dialog was shown.
        return (googlePlayServicesAvailable == ConnectionResult.SUCCESS);
    }

    private void onPlayServicesDismissed(DialogInterface dialogInterface) {
        // Dismissing the Play Services dialog finishes the activity, as routing was skipped when
        // the check failed.
        requireActivity().finish();
    }
    
    private void onErrorDialogButton(ButtonAction buttonAction) {
        // The service-error dialog's button closes the activity; which button was pressed is not
        // examined.
        requireActivity().finish();
    }
	
    private void routeByState() {
        // Example: a DEFAULT or LANGUAGE_IS_BEING_SWITCHED state only triggers checkStartState, so
        // no navigation happens on this pass.
        switch (viewModel.getState()) {
            case DEFAULT:
            case LANGUAGE_IS_BEING_SWITCHED:
                // If the state is default or language is being switched, re-check
                viewModel.checkStartState();
                break;
            case SUCCESS:
                navigateToHome();
                break;
            case SWITCH_PROFILE:
                // A required forced upgrade takes priority over profile switching and sends the
                // user home instead.
                if (viewModel.isForceUpgradeRequired()) {
                    // At this state, we don't switch profiles.
                    navigateToHome();
                } else {
                    ActivityLauncher.openSwitchProfile(requireActivity(), true);
                    // Track the app ready event
                    viewModel.trackAppReady();
                }
                break;
            case FORCE_SIGN_IN:
                ActivityLauncher.openSignIn(requireActivity(), true);
                break;
            // Any other state, OFFLINE among them, is only logged and leaves the user on this
            // screen.
            default:
                LogManager.getDefaultLogger().error(MessageFormat.format("Unrecognised state : {0} - Startup Failed!",
                        viewModel.getState()));
                break;
        }
    }

    private void showServiceError(String serviceError) {
        // Do not show service error if offline.
        if (viewModel.getState() == StartupPresenter.StartupState2.OFFLINE) {
            // While offline, the service error is dropped and the user goes home.
            navigateToHome();
        } else {
            // The dialog text is the value from the message stream, and its button action is
            // onErrorDialogButton.
            showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_service_error),
                    serviceError, getString(R.string.dlg_btn_ok), null, this::onErrorDialogButton));
        }
    }

    protected void navigateToHome() {
        // trackAppReady is sent only when home is actually opened, so a language set on first
        // start defers it to a later pass through this method.
        if (viewModel.setLanguageIfFirstStart(requireContext())) {
            // if the language is changed, restart the flow via startup
            viewModel.checkStartState();
        } else {
            ActivityLauncher.openHome(requireActivity());
            // Track the app ready event
            viewModel.trackAppReady();
        }
    }
}
