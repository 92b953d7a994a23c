/*
 * Runs the profile create, edit and delete screen. loadProfile resets to a STANDARD profile in
 * CREATE mode. If the params carry a profile_id that resolves to a profile, it switches to MODIFY
 * with the type read from that profile. The view changes the type through setProfileType, which
 * also emits to profileTypeChanges, and validation, saving and PIN handling all branch on that
 * type. Saving creates or updates the profile through AccountActions, records the saved name for
 * getPendingName and posts PROFILE_UPDATED. Deleting also removes that profile's downloads. The
 * save, PIN-change and delete chains are returned unsubscribed, so their states are posted only
 * when the caller subscribes.
 */
package app.account2;

import android.content.Context;

import analytics.events2.UserEvent;

import app.download3.DownloadActions;
import app.model3.ProfileCreationRequest;
import app.model3.ProfileSummary;
import app.model3.ProfileUpdateRequest;
import pin.PinScreen;
import app.util.StringUtils;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.network.NetworkStatusStore;

public class ProfileEditPresenter extends ProfilePresenter {

	private final AccountActions accountActions;
	private final ProfileActions profileActions;
	private final PinHelper pinHelper;
	private final AccountContentHelper accountContentHelper;
	private final AnalyticsActions analyticsActions;
	private final PageActions pageActions;
	/**
	 * Used only by deleteProfile, to remove the deleted profile's downloads.
	 */
	private final DownloadActions settings;

	/**
	 * PublishRelay does not replay, so only subscribers present when setProfileType runs see a
	 * change. init and applyParams change profileType without emitting.
	 */
	private final PublishRelay<ProfileType> profileTypeSubject = PublishRelay.create();

	/**
	 * Drives request building, validation and save dispatch; init sets it to STANDARD.
	 */
	private ProfileType profileType;

	/**
	 * Name from the last successful create or update, set in createOrUpdate. It is null until the
	 * first save, and init does not clear it.
	 */
	private String name;
	private ProfileMode mode;
	/**
	 * Profile being edited, null in CREATE mode. applyParams sets MODIFY only when this is
	 * non-null.
	 */
	private ProfileSummary profile;

	public ProfileEditPresenter(ContentActions contentActions, PinHelper pinHelper, AccountContentHelper accountContentHelper, NetworkStatusStore networkStatusStore, DownloadActions axisDownloadActions) {
		super(networkStatusStore);
		this.accountActions = contentActions.getAccountActions();
		this.profileActions = contentActions.getProfileActions();
		this.pinHelper = pinHelper;
		this.accountContentHelper = accountContentHelper;
		this.analyticsActions = contentActions.getAnalyticsActions();
		this.pageActions = contentActions.getPageActions();
		this.settings = axisDownloadActions;
		init();
	}

	private PageRoute getPageRoute() {
		return pageActions.getPageModel().getPageRoute();
	}

	/**
	 * STANDARD sends only the name, RESTRICTED enables the PIN, and KIDS adds the single segment
	 * from kidsTypeList.
	 */
	private ProfileCreationRequest createAddProfileRequest(String name) {
		ProfileCreationRequest profileCreationRequest = new ProfileCreationRequest();
		profileCreationRequest.setName(name);
		switch (profileType) {
			case STANDARD:
				break;
			case RESTRICTED:
				profileCreationRequest.setPinEnabled(true);
				break;
			case KIDS:
				profileCreationRequest.setSegments(kidsTypeList());
				break;
		}
		return profileCreationRequest;
	}

	/**
	 * Returns null when params is null, when profile_id is missing or empty, or when the helper
	 * returns null for the id. That null sends applyParams into CREATE mode.
	 */
	private ProfileSummary getProfileFromParams(Map<String, String> params) {
		ProfileSummary profile = null;
		if (params != null) {
			String profileId = params.get("profile_id");
			if (!StringUtils.isNullOrEmpty(profileId)) {
				profile = accountContentHelper.getProfileById(profileId);
			}
		}
		return profile;
	}

	/**
	 * Unlike the create request, this one starts from explicit values: PIN off and empty segments.
	 * A STANDARD update therefore sends those values rather than leaving them out. RESTRICTED then
	 * turns the PIN on, and KIDS replaces the segments.
	 */
	private ProfileUpdateRequest createUpdateProfileRequest(String name) {
		ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest().withName(name).withPinEnabled(false).withSegments(Collections.emptyList());
		switch (profileType) {
			case RESTRICTED:
				profileUpdateRequest.setPinEnabled(true);
				break;
			case KIDS:
				profileUpdateRequest.setSegments(kidsTypeList());
			default:
				break;
		}
		return profileUpdateRequest;
	}

	/**
	 * An enabled PIN wins, so a profile with a PIN and the KIDS segment reads as RESTRICTED.
	 * Segments are matched on the KIDS enum's string form, the same value kidsTypeList writes.
	 */
	private ProfileType getProfileType(ProfileSummary profile) {
		if (profile.getPinEnabled()) {
			return ProfileType.RESTRICTED;
		}
		if (profile.getSegments() != null) {
			List<String> segments = profile.getSegments();
			if (segments.contains(String.valueOf(ProfileType.KIDS))) {
				return ProfileType.KIDS;
			}
		}
		return ProfileType.STANDARD;
	}

	public String getProfileName() {
		// Falls back to the helper's profile user name when no profile is loaded, as in CREATE
		// mode.
		return profile != null ? profile.getProfileName() : accountContentHelper.getProfileUserName();
	}

	public PublishRelay<ProfileType> profileTypeChanges() {
		return profileTypeSubject;
	}

	private boolean isCurrentProfile(String profileId) {
		return profileActions.getProfileModel().isCurrentLoggedInProfile(profileId);
	}

	private boolean isPrimaryProfile(String profileId) {
		return accountContentHelper.isPrimaryProfile(profileId);
	}

	public String getPendingName() {
		return name;
	}

	private void onSaved() throws Exception {
		postData(ErrorType.PROFILE_UPDATED);
	}

	private void onSaveError(Throwable error) throws Exception {
		reportError(error, createAnalyticsModel());
	}

	private void onPinChanged() throws Exception {
		postData(ErrorType.CHANGE_PIN);
	}

	private void onProfileUpdated() throws Exception {
		postData(ErrorType.PROFILE_UPDATED);
	}

	private void onUpdateError(Throwable error) throws Exception {
		reportError(error, createAnalyticsModel());
	}

	private void onProfileDeleted() throws Exception {
		postData(ErrorType.PROFILE_DELETED);
	}

	private void onDeleteError(Throwable error) throws Exception {
		reportError(error, createAnalyticsModel());
	}

	public String trimName(String name) {
		return !StringUtils.isNullOrEmpty(name) ? name.trim() : null;
	}

	private void setPendingName(String name) throws Exception {
		this.name = name;
	}

	public void loadProfile(Map<String, String> params) {
		init();
		applyParams(params);
	}

	/**
	 * Deletion needs a loaded profile in MODIFY mode that is not the primary profile.
	 */
	public boolean isDeletable() {
		return profile != null && !isPrimaryProfile(profile.getProfileId()) && mode == ProfileMode.MODIFY;
	}

	/**
	 * Switching needs a loaded profile in MODIFY mode that is not the profile currently logged in.
	 */
	public boolean isSwitchable() {
		return profile != null && !isCurrentProfile(profile.getProfileId()) && mode == ProfileMode.MODIFY;
	}
	public boolean isEditable() {
		// The short-circuit matters. In CREATE mode, profile may be null and is never read. In
		// MODIFY mode, applyParams guarantees a profile, so only the primary profile is locked.
		return mode == ProfileMode.CREATE || !isPrimaryProfile(profile.getProfileId());
	}

	public boolean isValidInput(String name, String pin) {
		// The PIN counts only while RESTRICTED still needs a PIN created; once a PIN is enabled,
		// any pin passes. For example, a RESTRICTED profile with no PIN, the name "Al" and a pin
		// that PinHelper rejects gives false.
		boolean isValidPin = !requiresPinCreation() || pinHelper.isValidPinLength(pin);

		switch (profileType) {
			case STANDARD:
			case KIDS: {
				return isValidName(name);
			}
			case RESTRICTED: {
				return isValidName(name) && isValidPin;
			}
		}
		// Reached only when profileType matches none of the three cases.
		return false;
	}

	/**
	 * The PIN screen opens as soon as this is called, not on subscription. The returned
	 * Completable finishes at once without saving, and nothing opens if context is not a
	 * MainActivity.
	 */
	private Completable showCreatePin(Context context) {
		if (context instanceof MainActivity) {
			((MainActivity) context).showPinScreen(PinScreen.Mode.CREATE_PIN);
		}
		return Completable.complete();
	}

	public Completable dispatchSaveProfile(Context context, String name, String pin) {
		return dispatchSave(context, name, pin);
	}

	/**
	 * A RESTRICTED profile with no PIN yet opens PIN creation instead of saving; every other
	 * handled case saves directly.
	 */
	private Completable dispatchSave(Context context, String name, String pin) {
		switch (profileType) {
			case STANDARD:
			case KIDS:
				return saveProfile(name);
			case RESTRICTED:
				return requiresPinCreation() ? showCreatePin(context) : saveProfile(name);

		}
		// Thrown only for a type outside the switch cases.
		throw new IllegalStateException(profileType.toString() + " is not supported");
	}

	private Completable saveProfile(String name) {
		return ProfileEditPresenter.this.createOrUpdate(name)
				.doOnComplete(this::onSaved)
				.doOnError(this::onSaveError);
	}

	public boolean requiresPinCreation() {
		switch (profileType) {
			case RESTRICTED:
				return !pinHelper.isPinEnabled();
			default:
				return false;
		}
	}

	private boolean isValidName(String name) {
		// The trimmed length must exceed one: "A" and " B " fail, while "Al" passes. Null or empty
		// input fails before trimming.
		return !StringUtils.isNullOrEmpty(name) && name.trim().length() > 1;
	}

	/**
	 * MODIFY always comes with a non-null profile and a type read from it; otherwise the screen
	 * creates a STANDARD profile.
	 */
	private void applyParams(Map<String, String> params) {
		profile = getProfileFromParams(params);
		if (profile != null) {
			mode = ProfileMode.MODIFY;
			profileType = getProfileType(profile);
		} else {
			mode = ProfileMode.CREATE;
			profileType = ProfileType.STANDARD;
		}
	}

	public void setProfileType(ProfileType profileType) {
		this.profileType = profileType;
		this.profileTypeSubject.accept(profileType);
	}

	private AnalyticsUiModel createAnalyticsModel() {
		return new AnalyticsUiModel()
				.pageRoute(getPageRoute());
	}

	/**
	 * Builds a fresh mutable list each call, holding only the KIDS segment string.
	 */
	private List<String> kidsTypeList() {
		List<String> list = new ArrayList<>();
		list.add(String.valueOf(ProfileType.KIDS));
		return list;
	}

	@Override
	public ResponseWrapper getResponseWrapper() {
		return new ResponseWrapper(this, analyticsActions);
	}

	@Override
	public void init() {
		// Resets the type, state and mode but not the profile or the pending name; loadProfile
		// then sets the profile through applyParams.
		profileType = ProfileType.STANDARD;
		setData(ErrorType.DEFAULT);
		mode = ProfileMode.CREATE;
	}

	@Override
	public void onError(String method, Integer retries, HttpResponseCode responseCode) {
		ErrorType errorType;
		// INVALID_ACCESS_TOKEN gives INVALID_SETTINGS_TOKEN when retries is null and
		// BAD_CREDENTIALS for any count. All other codes give SERVICE_ERROR, and unlike
		// PinPresenter there is no UNKNOWN_ERROR branch.
		switch (responseCode) {
			case INVALID_ACCESS_TOKEN:
				if (retries == null) {
					errorType = ErrorType.INVALID_SETTINGS_TOKEN;
				} else {
					errorType = ErrorType.BAD_CREDENTIALS;
				}
				break;
			default:
				errorType = ErrorType.SERVICE_ERROR;
				break;
		}

		postError(method, errorType);
	}

	private Completable createOrUpdate(String name) {
		Completable completable;
		if (mode == ProfileMode.CREATE) {
			// Only completion matters for creation, so the item emitted by addNewProfile is
			// dropped with ignoreElement.
			completable = accountActions.addNewProfile(createAddProfileRequest(name)).ignoreElement();
		} else {
			completable = accountActions.updateProfile(profile.getProfileId(), createUpdateProfileRequest(name));
		}
		// The pending name is stored only after the server call completes, so a failed save leaves
		// the previous name.
		return completable.doOnComplete(() -> setPendingName(name));
	}

	public Completable changePin(String name, String pin) {
		// createOrUpdate(name) is called when the chain is built, but its Completable is
		// subscribed only after the PIN change completes, so a PIN failure skips the save.
		// CHANGE_PIN is posted after the PIN step and PROFILE_UPDATED after the save. An error
		// from either step reaches onUpdateError.
		return pinHelper.changePin(pin)
				.doOnComplete(this::onPinChanged)
				.andThen(createOrUpdate(name))
				.doOnComplete(this::onProfileUpdated)
				.doOnError(this::onUpdateError);
	}

	/**
	 * Sends a user event tagged with the current page route, the key's string as the action, and
	 * the given value.
	 */
	public void trackEvent(UserEvent.UserEventBuilder eventType, UserEvent.UserEventKey userEventKey, String value) {
		analyticsActions.createUserEvent(eventType,
				new AnalyticsUiModel()
						.pageRoute(getPageRoute())
						.action(userEventKey.toString())
						.value(value));
	}

	public Completable deleteProfile() {
		// Needs a loaded profile. Downloads are removed only after the server deletion completes,
		// so a failed delete keeps them.
		return accountActions.deleteProfile(profile.getProfileId())
				.andThen(settings.removeDownloadsFor(profile.getProfileId()))
				.doOnComplete(this::onProfileDeleted)
				.doOnError(this::onDeleteError);
	}

	public ProfileMode getMode() {
		return mode;
	}

	public ProfileType getProfileType() {
		return profileType;
	}

	public enum ProfileMode {
		CREATE,
		MODIFY
	}
}
