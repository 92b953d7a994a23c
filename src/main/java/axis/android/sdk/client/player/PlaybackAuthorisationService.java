/*
 * Drives the steps needed before one item can play: register the device when the account is
 * authorized, fetch its media files (free, entitled or rating-guarded), and report each outcome as
 * a (PlaybackLookupState, message) pair on a PublishRelay. loadVideoData starts the chain, a
 * successful registerDevice leads to getVideoFiles, and its results land in setupPlaybackFiles or
 * processVideoLoadError. The fields itemId, mediaFiles, accountDevices, errorThrowable and
 * isSdFileUnAvailable are shared by these callbacks and read by the public getters, which return
 * null or a fallback until files arrive. Callers should subscribe to the relay before calling
 * loadVideoData, because a PublishRelay drops events emitted while it has no subscriber.
 */
package axis.android.sdk.client.player;

import app.download.DownloadQuality;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.util.EnvironmentUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import app.util.StringUtils;

import java.util.List;

import app.model3.AccountDevices;
import app.model3.Device;
import app.model3.DeviceRegistrationRequest2;
import app.model3.MediaFile;
import app.model3.ServiceError;

import axis.log.LogManager;

import io.reactivex.Single;

public class PlaybackAuthorisationService {

    private final String deviceID;
    private final AccountActions accountActions;
    private final VideoActions videoActions;
    private final ProfileActions profileActions;
    private final String deviceName;
    /**
     * Null until a fetch succeeds, and reset to null at the start of each loadVideoData; the
     * stream getters test this.
     */
    private List<MediaFile> mediaFiles;
    private String itemId;
    private AccountDevices accountDevices;
    /**
     * Holds the last error seen by a video fetch and is exposed through getErrorThrowable.
     */
    private Throwable errorThrowable;
    private final PublishRelay<Pair<PlaybackLookupState, String>> playbackLookupStateRelay;
    /**
     * Set by getMediaFileByDeliveryType during a standard-quality lookup that meets a non-SD file;
     * nothing in this class sets it back to false.
     */
    private boolean isSdFileUnAvailable;

    /**
     * contentActions supplies the three action objects; profileActions may be null, which
     * getProfile allows for.
     */
    public PlaybackAuthorisationService(String deviceName, String deviceID, ContentActions contentActions) {
        this.deviceName = deviceName;
        this.deviceID = deviceID;
        accountActions = contentActions.getAccountActions();
        videoActions = contentActions.getVideoActions();
        profileActions = contentActions.getProfileActions();
        playbackLookupStateRelay = PublishRelay.create();
    }

    private DeviceRegistrationRequest2 createDeviceRegistrationRequest() {
        DeviceRegistrationRequest2 deviceRegistrationRequest = new DeviceRegistrationRequest2()
                .setId(deviceID)
                .setName(deviceName);

        // The type is set to the constant whose toString equals the environment's device type; if
        // none matches, the request goes out without a type.
        for (DeviceRegistrationRequest2.DeviceType discreteDeviceType : DeviceRegistrationRequest2.DeviceType.values()) {
            if (discreteDeviceType.toString().equals(EnvironmentUtils.deviceType())) {
                deviceRegistrationRequest.setType(discreteDeviceType);
            }
        }
        return deviceRegistrationRequest;
    }

    private Pair<PlaybackLookupState, String> createStateLookupResult(PlaybackLookupState state, @Nullable String errorMessage) {
        return new Pair<>(state, errorMessage);
    }

    private void getVideoFiles(final MediaFile.DeliveryType deliveryType) {
        // An empty item id emits ERROR_UNKNOWN at once, without sending any request.
        if (!StringUtils.isNullOrEmpty(itemId)) {
            final ItemParams params = PlayerUtils.createItemParams(itemId, deliveryType);

            if (!accountActions.isAuthorized()) {
                videoActions.getVideosFree(params)
                        .subscribe(this::setupPlaybackFiles, this::processVideoLoadError);
            } else {
                // For authorized accounts a failed entitled fetch goes to checkForVideoGuarded,
                // which retries with the guarded call on a rating restriction and otherwise passes
                // the error on to processVideoLoadError.
                accountActions.getVideos(params)
                        .onErrorResumeNext(throwable -> checkForVideoGuarded(throwable, params))
                        .subscribe(this::setupPlaybackFiles,
                                this::processVideoLoadError);
            }
        } else {
            playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.ERROR_UNKNOWN, null));
        }
    }

    /**
     * Returns whether currentFile should replace fileToCompare: SD never does; HD_720 does unless
     * the other file is HD_1080 or HD_4K; HD_1080 does unless the other is HD_4K; any other
     * resolution always does. Equal resolutions above SD return true, so a later file of the same
     * resolution replaces the earlier one.
     */
    private boolean isHigherResolutionThanFile(MediaFile currentFile, MediaFile fileToCompare) {
        switch (currentFile.getResolution()) {
            case SD:
                return false;
            case HD_720:
                if (fileToCompare.getResolution() == MediaFile.Resolution.HD_1080
                        || fileToCompare.getResolution() == MediaFile.Resolution.HD_4K) {
                    return false;
                }
                break;
            case HD_1080:
                return fileToCompare.getResolution() != MediaFile.Resolution.HD_4K;
            default:
                return true;
        }
        return true;
    }

    private void onDeregisteredDevice() {
        // Reloads with the remembered itemId but always as STREAM, and for an authorized account
        // this registers the device again before fetching.
        loadVideoData(itemId, MediaFile.DeliveryType.STREAM);
    }

    private void onDeviceError(Throwable error) {
        // Only a recognised ServiceError produces a state: code 7 gives
        // DEVICE_IS_NOT_THE_ALLOWED_DEVICES, 6 gives DEVICE_REGISTRATION_LIMIT_REACHED and any
        // other code gives DEVICE_REGISTRATION_ERROR; without a ServiceError the error is only
        // logged.
        ServiceError serviceError = NetworkUtils.getServiceError(error);
        if (serviceError != null) {
            if (serviceError.getCode() == PlaybackLookupState.DEVICE_IS_NOT_THE_ALLOWED_DEVICES.getValue()) {
                playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.DEVICE_IS_NOT_THE_ALLOWED_DEVICES, null));
            } else if (serviceError.getCode() == PlaybackLookupState.DEVICE_REGISTRATION_LIMIT_REACHED.getValue()) {
                playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.DEVICE_REGISTRATION_LIMIT_REACHED, null));
            } else {
                playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.DEVICE_REGISTRATION_ERROR, null));
            }
        }
        LogManager.getDefaultLogger().error("Device error ", error);
    }

    private void onDeviceNotFound(AccountDevices accountDevices) {
    }

    private void onDeviceRegistered(final MediaFile.DeliveryType deliveryType) {
        getVideoFiles(deliveryType);
    }

    /**
     * Stores the device list, copies it to the profile when one exists, and goes on to the file
     * fetch only if a device's id equals this device's id; otherwise control passes to
     * onDeviceNotFound.
     */
    private void onDevices(AccountDevices accountDevices, MediaFile.DeliveryType deliveryType) {
        this.accountDevices = accountDevices;
        List<Device> devices = accountDevices.getDevices();

        if (getProfile() != null) {
            getProfile().setAccountDevices(accountDevices);
        }

        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getId().equals(deviceID)) {
                    /** This is the correct device **/
                    getVideoFiles(deliveryType);
                    return;
                }
            }
        }

        onDeviceNotFound(accountDevices);
    }

    /**
     * Handles the error when loading video items, for example no video restrictions etc
     *
     * @param error is the exception returned from the fetch/load request
     */
    private void processVideoLoadError(Throwable error) {
        // The state comes from PlayerUtils' reading of the error and the message comes from
        // NetworkUtils, so subscribers get both in one pair.
        playbackLookupStateRelay.accept(createStateLookupResult(PlayerUtils.getPlayBackLookupState(error), NetworkUtils.getErrorMessage(error)));
        errorThrowable = error;
        setErrorThrowable(errorThrowable);
    }

    private void registerDevice(final MediaFile.DeliveryType deliveryType) {
        // Only a successful registration moves on to fetching files; a failure is mapped to a
        // device state by onDeviceError.
        accountActions.registerDevice(createDeviceRegistrationRequest())
                .subscribe(
                        device -> onDeviceRegistered(deliveryType),
                        this::onDeviceError);
    }

    private void setErrorThrowable(@Nullable Throwable error) {
        errorThrowable = error;
    }

    private void setupPlaybackFiles(List<MediaFile> mediaFiles) {
        // The list is stored even when it is empty, so the stream getters then see a non-null list
        // and return null or the fallback type.
        this.mediaFiles = mediaFiles;
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            /** We have a matching Media File, we are good to go */
            playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.PLAYBACK_FILES_READY, null));
        } else {
            /** No values in the media files list, this is a fail **/
            playbackLookupStateRelay.accept(createStateLookupResult(PlaybackLookupState.FILE_NOT_FOUND, null));
        }
    }

    /**
     * Only RATING_RESTRICTION leads to the guarded request. Any other error is stored as
     * errorThrowable before Single.q is returned with it.
     */
    public Single<List<MediaFile>> checkForVideoGuarded(Throwable throwable, ItemParams params) {
        if (PlayerUtils.getPlaybackErrorCode(throwable) == PlaybackErrorCode.RATING_RESTRICTION) {
            // A failure of the guarded request is not routed back here; it reaches
            // processVideoLoadError through the subscriber in getVideoFiles.
            return accountActions.getVideosGuarded(params);

        } else {
            setErrorThrowable(throwable);
            return Single.error(throwable);
        }
    }

    public void deregisterDevice(final Device device) {
        // On success the item is reloaded as a stream through onDeregisteredDevice; failures go
        // through the same mapping as registration errors.
        accountActions.deregisterDevice(device.getId())
                .subscribe(this::onDeregisteredDevice, this::onDeviceError);
    }

    public String getCurrentStreamDRMType() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getDrm() : null;
    }

    public String getCurrentStreamFormat() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getFormat() : null;
    }

    public String getCurrentStreamPlaybackCSourceChannelId() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getSourceChannelId() : null;
    }

    public String getCurrentStreamPlaybackConfig() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getPlaybackConfig() : null;
    }

    public String getCurrentStreamPlaybackConfigNoCast() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getPlaybackConfigNoCast() : null;
    }

    /**
     * With no files, or with no STREAM file, the fallback 3 is returned; otherwise PlayerUtils
     * maps the stream's format to a type.
     */
    public int getCurrentStreamPlaybackType() {
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            return 3;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? PlayerUtils.getStreamTypeForFormat(stream.getFormat()) : 3;
    }

    public String getCurrentStreamPlaybackUrl() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getUrl() : null;
    }

    public String getCurrentStreamToken() {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile stream = getMediaFileByDeliveryType(MediaFile.DeliveryType.STREAM);
        return stream != null ? stream.getToken() : null;
    }

    public AccountDevices getDevices() {
        return accountDevices;
    }

    @Nullable
    public Throwable getErrorThrowable() {
        return errorThrowable;
    }

    /**
     * A STREAM request returns the first stream file found. For other delivery types the account's
     * quality preference decides: any preference other than STANDARD keeps the best file according
     * to isHigherResolutionThanFile, so 720, 1080, 720 ends on the 1080 file; STANDARD returns the
     * first SD file, or null when there is none.
     */
    public MediaFile getMediaFileByDeliveryType(MediaFile.DeliveryType deliveryType) {
        MediaFile currentFile = null;
        if (mediaFiles == null) {
            return null;
        }

        for (MediaFile mediaFile : mediaFiles) {

            if (mediaFile.getDeliveryType() == deliveryType) {

                // If stream returns early
                if (deliveryType == MediaFile.DeliveryType.STREAM) {
                    return mediaFile;
                }

                // if HQ
                if (accountActions.getQualityPref() != DownloadQuality.STANDARD) {
                    if (currentFile == null) {
                        currentFile = mediaFile;
                    } else {
                        if (isHigherResolutionThanFile(mediaFile, currentFile)) {
                            currentFile = mediaFile;
                        }
                    }
                } else {
                    // SD
                    if (mediaFile.getResolution() == MediaFile.Resolution.SD) {
                        return mediaFile;
                    }
                    // Each non-SD file of this type met before an SD one sets the flag.
                    isSdFileUnAvailable = true;
                }
            }
        }
        return currentFile;
    }

    /**
     * Subscribers receive only the states emitted after they subscribe.
     */
    public PublishRelay<Pair<PlaybackLookupState, String>> getPlaybackLookupStateRelay() {
        return playbackLookupStateRelay;
    }

    public ProfileModel getProfile() {
        return profileActions != null ? profileActions.getProfileModel() : null;
    }

    public boolean isSdFileUnAvailable() {
        return isSdFileUnAvailable;
    }

    /**
     * Clearing mediaFiles first makes the getters report nothing until the new fetch completes;
     * authorized accounts register the device before fetching, while others fetch free files
     * directly.
     */
    public void loadVideoData(final String itemId, final MediaFile.DeliveryType deliveryType) {
        this.itemId = itemId;
        //Clear the old media files
        mediaFiles = null;
        if (accountActions.isAuthorized()) {
            registerDevice(deliveryType);
        } else {
            getVideoFiles(deliveryType);
        }
    }
}
