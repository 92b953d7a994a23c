/*
 * Builds playback request parameters and turns failures from item lookups into PlaybackLookupState
 * and PlaybackErrorCode values. getPlayBackLookupState first asks NetworkUtils for the server's
 * ServiceError and HTTP status. A 403 whose code maps to a PlaybackErrorCode goes to
 * handlePlaybackErrors, and any other server error goes to handleServiceErrors. Only when no
 * server error info exists is a NoConnectivityException reported as OFFLINE. Anything unmatched
 * falls back to ERROR_UNKNOWN, and getPlaybackErrorCode repeats the same 403 test but returns the
 * code itself.
 */
package axis.android.sdk.client.player.util;

import androidx.core.util.Pair;

import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.error.ErrorCodeAuthorization;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.player.PlaybackErrorCode;
import axis.android.sdk.client.player.PlaybackLookupState;

import java.util.ArrayList;
import java.util.List;

import app.model3.MediaFile;
import app.model3.ServiceError;

public class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * Requests exactly one delivery option, the lowercased name of streamType, and always asks for
     * the HD_1080 resolution; each call builds fresh params.
     */
    public static ItemParams createItemParams(String assetId, MediaFile.DeliveryType streamType) {
        ItemParams itemParams = new ItemParams(assetId);
        List<String> deliveryOptions = new ArrayList<>();
        deliveryOptions.add(streamType.toString().toLowerCase());
        itemParams.setDelivery(deliveryOptions);
        itemParams.setResolution(MediaFile.Resolution.HD_1080.toString());
        return itemParams;
    }

    /**
     * Gives the same result as createItemParams(assetId, MediaFile.DeliveryType.STREAM): one
     * lowercased STREAM delivery option and HD_1080 resolution.
     */
    public static ItemParams createTvItemParams(String assetId) {
        ItemParams itemParams = new ItemParams(assetId);
        List<String> deliveryOptions = new ArrayList<>();
        deliveryOptions.add(MediaFile.DeliveryType.STREAM.toString().toLowerCase());
        itemParams.setDelivery(deliveryOptions);
        itemParams.setResolution(MediaFile.Resolution.HD_1080.toString());
        return itemParams;
    }

    public static PlaybackLookupState getPlayBackLookupState(Throwable throwable) {
        Pair<ServiceError, HttpResponseCode> errorInfo = NetworkUtils.getServiceErrorWithResponse(throwable);
        // A null pair means no server error could be read from the throwable, and that is the only
        // case in which connectivity is checked.
        if (errorInfo != null) {
            if (errorInfo.first != null) {
                // Playback codes are only looked up on a 403 that carries a code; e.g. a 403 whose
                // code fromInt maps to NO_ENTITLEMENT ends as ERROR_NO_VALID_ENTITLEMENT.
                if (errorInfo.second == HttpResponseCode.FORBIDDEN && errorInfo.first.getCode() != null) {
                    PlaybackErrorCode errorCode = PlaybackErrorCode.fromInt(errorInfo.first.getCode());
                    if (errorCode != null) {
                        return handlePlaybackErrors(errorCode);
                    } else {
                        // A 403 code that PlaybackErrorCode does not know still gets the generic
                        // FORBIDDEN handling, such as the expired-token check.
                        return handleServiceErrors(errorInfo.second, errorInfo.first);
                    }
                } else {
                    return handleServiceErrors(errorInfo.second, errorInfo.first);
                }
            }
        } else {
            if (throwable instanceof NoConnectivityException) {
                return PlaybackLookupState.OFFLINE;
            }
        }
        // Reached when the server error pair has no ServiceError, or when there is neither server
        // info nor a NoConnectivityException.
        return PlaybackLookupState.ERROR_UNKNOWN;
    }

    /**
     * Returns null unless the failure is a 403 with a ServiceError code; for such a failure,
     * whatever fromInt gives for the code is returned as is.
     */
    public static PlaybackErrorCode getPlaybackErrorCode(Throwable throwable) {
        Pair<ServiceError, HttpResponseCode> errorInfo = NetworkUtils.getServiceErrorWithResponse(throwable);
        if (errorInfo != null && errorInfo.first != null
                && errorInfo.second == HttpResponseCode.FORBIDDEN
                && errorInfo.first.getCode() != null) {
            return PlaybackErrorCode.fromInt(errorInfo.first.getCode());
        }
        return null;
    }

    private static PlaybackLookupState handlePlaybackErrors(PlaybackErrorCode errorCode) {
        // RATING_RESTRICTION asks for a PIN instead of failing; codes with no case here give
        // ERROR_UNKNOWN.
        switch (errorCode) {
            case RATING_RESTRICTION:
                return PlaybackLookupState.PIN_REQUESTED;
            case INVALID_ENTITLEMENT:
            case NO_ENTITLEMENT:
                return PlaybackLookupState.ERROR_NO_VALID_ENTITLEMENT;
            case NO_MATCHED_FILES:
                return PlaybackLookupState.FILE_NOT_FOUND;
            default:
                return PlaybackLookupState.ERROR_UNKNOWN;
        }
    }

    private static PlaybackLookupState handleServiceErrors(HttpResponseCode responseCode, ServiceError serviceError) {
        // responseCode must be non-null, since switching on a null enum throws
        // NullPointerException; only FORBIDDEN and INVALID_ACCESS_TOKEN can yield a state other
        // than ERROR_UNKNOWN.
        switch (responseCode) {
            case FORBIDDEN:
                if (serviceError.getCode() != null
                        && serviceError.getCode() == ErrorCodeAuthorization.ACCESS_TOKEN_EXPIRED.getValue()) {
                    return PlaybackLookupState.PIN_REQUESTED;
                }
                break;
            case INVALID_ACCESS_TOKEN:
                // With INVALID_ACCESS_TOKEN, a missing code asks for a PIN and code 4 maps to
                // ERROR_PIN_INCORRECT; any other code drops through to ERROR_UNKNOWN.
                if (serviceError.getCode() == null) {
                    return PlaybackLookupState.PIN_REQUESTED;
                } else if (serviceError.getCode() == 4) {
                    return PlaybackLookupState.ERROR_PIN_INCORRECT;
                }
                break;
            default:
                break;
        }
        return PlaybackLookupState.ERROR_UNKNOWN;
    }

    /*
        Maps a stream format to the player's content type:
        2 for hls format, 0 for mpd format, 3 for anything else
    */
    public static int getStreamTypeForFormat(String format) {
        // Matching is exact and case-sensitive, and a null format throws NullPointerException;
        // e.g. "video/HLS" returns 3.
        if (format.equals("video/hls")) {
            return 2;
        }
        if (format.equals("video/mpd")) {
            return 0;
        }
        return 3;
    }
}
