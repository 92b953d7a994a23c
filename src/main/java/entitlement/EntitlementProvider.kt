/*
 * Requests playback entitlement or sends a heartbeat for a video by posting a signed JSON body,
 * then turns the signed reply into an EntitlementResult. checkEntitlement reads per-DRM custom
 * attributes and builds a per-request SessionInfo that fills both the Other field and the URL
 * template. It signs the parameters with a random challenge and posts them through the
 * RequestHandler. The response callback checks the reply's signature against that same challenge
 * before it reads the status, content URL and DRM data. The heartbeat interval is set at
 * construction, and the server's HeartBeatTime can replace it later.
 */
package entitlement

import android.util.Log
import com.renrovo.divaboadapter.sessionid.SessionIdGenerator
import com.renrovo.divacorelib.entitlement.ActionType2
import com.renrovo.divacorelib.entitlement.ChallengeSigner
import com.renrovo.divacorelib.entitlement.ContentEntitlement
import com.renrovo.divacorelib.entitlement.EntitlementError
import com.renrovo.divacorelib.entitlement.EntitlementObservable
import com.renrovo.divacorelib.entitlement.EntitlementResult
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.DRMData
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divacorelib.utils.StringResolver
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * heartBeatInterval is in milliseconds, as the 10 * 1000 default shows, and is read only in init;
 * secretTxt keys both the request and the response signatures.
 */
class EntitlementProvider(
    private val stringResolver: StringResolver,
    private val getCurrentUserAccountAccessToken: () -> String,
    private val tokenEntitlementUrl: String,
    private val heartBeatUrl: String,
    heartBeatInterval: Long = 10 * 1000,
    private val sessionIdManager: SessionIdGenerator,
    private val otherTemplate: String?,
    private val secretTxt: String = "testpass",
    private val requestHandler: RequestHandler = HttpRequestHandler()
) : EntitlementObservable() {
    companion object {
        private const val TAG = "EntitlementProvider"

        /**
         * Each prefix is joined with the DRM type value to look up a per-DRM custom attribute,
         * e.g. type value "abc" reads "internal_ContentKeyData_abc".
         */
        const val originKeyPrefix = "internal_Origin_"
        const val providerKeyPrefix = "internal_Provider_"
        const val contentKeyDataPrefix = "internal_ContentKeyData_"
        const val contentKeyDataName = "ContentKeyData"
        const val isChromecastKey = "internal_isChromecast"
    }

    /**
     * Holds the request most recently posted by checkEntitlement; each new call overwrites it, and
     * its cancel state decides whether a response is dropped.
     */
    private var activeCall: Call? = null

    init {
        // A whitespace-only heartbeat URL counts as missing: -1 is passed instead of the interval,
        // and the log reports heartbeat as disabled.
        if (heartBeatUrl.trim().isEmpty()) {
            Log.d(TAG, "Heartbeat disabled")
            updateHeartBeat(-1)
        } else {
            updateHeartBeat(heartBeatInterval)
            Log.d(TAG, "Heartbeat interval: $heartBeatInterval")
        }
    }

    override fun checkEntitlement(
        requestType: ActionType2,
        videoMetadata: VideoMetadataClean,
        videoSource: VideoSourceClean,
        callback: (EntitlementResult) -> Unit
    ) {
        // Every request type other than EntitlementAction, including HeartBeatAction, is posted to
        // heartBeatUrl.
        val entitlementAction = requestType is ActionType2.EntitlementAction
        val urlTemplate = if (entitlementAction) tokenEntitlementUrl else heartBeatUrl

        Log.d(TAG, "Entitlement request. Type: $requestType, url: $urlTemplate")

        val customAttributes = videoMetadata.customAttributes

        val contentKeyData = customAttributes["${contentKeyDataPrefix}${videoSource.drm.type.value}"]
        val origin = customAttributes["${originKeyPrefix}${videoSource.drm.type.value}"]
        val drmProvider = customAttributes["${providerKeyPrefix}${videoSource.drm.type.value}"]
        // A missing attribute or any value other than "true" (case-insensitive) yields false.
        val isChromecast = customAttributes[isChromecastKey]?.toBoolean() ?: false
        val feedPublisherLicenseUrlParam = videoSource.drm.licenseUrl

        // A fresh SessionInfo per call keeps this request's session ID, origin and provider
        // values, and the same instance later resolves the URL as well as Other.
        val sessionInfo = SessionInfo(stringResolver, sessionIdManager)
        sessionInfo.applySessionId(videoMetadata.videoId, isChromecast)
        sessionInfo.setOrigin(origin)
        sessionInfo.setDrmProvider(drmProvider)

        // Example: a heartbeat on a live asset with no content key data sends Type 2, AuthType
        // "Open" and AssetState "2".
        val postParams = hashMapOf<String, Any?>(
            "Type" to if (requestType is ActionType2.HeartBeatAction) 2 else 1,
            "AuthType" to if (contentKeyData.isNullOrEmpty()) "Open" else "Token",
            "User" to getCurrentUserAccountAccessToken(),
            "VideoId" to videoMetadata.videoId,
            "VideoSource" to videoSource.uri,
            "VideoKind" to "",
            "AssetState" to if (videoMetadata.assetState == AssetState.live) "2" else "3",
            "PlayerType" to "Android",
            "VideoSourceFormat" to videoSource.format,
            "VideoSourceName" to videoSource.name,
            "Other" to sessionInfo.resolveTemplate(
                otherTemplate ?: "{Run.SessionID}|{p.platform}|{p.platform}_{p.device}"
            ),
        )
        val drm = videoSource.drm
        // DRMType and ContentKeyData are sent only together, and only when both the key data and
        // the DRM type value are non-empty.
        if (!contentKeyData.isNullOrEmpty() && !drm.type.value.isNullOrEmpty()) {
            postParams["DRMType"] = drm.type.value
            postParams[contentKeyDataName] = contentKeyData
        }

        // Challenge goes into the map before signing and Signature after it, so the signing call
        // sees the challenge but no signature; the same challenge later checks the reply.
        val challenge = UUID.randomUUID().toString()
        postParams["Challenge"] = challenge
        postParams["Signature"] = ChallengeSigner.computeSecretSignature(secretTxt, challenge, postParams)

        // With a blank entitlement URL no request is made, and the source's own URI and DRM
        // license URL, token and headers are returned directly.
        if (entitlementAction && urlTemplate.isBlank()) {
            val contentEntitlement = ContentEntitlement(
                contentUrl = videoSource.uri,
                drmData = DRMData(
                    licenseUrl = videoSource.drm.licenseUrl,
                    token = videoSource.drm.token,
                    headers = videoSource.drm.headers.map { it.key to it.value }.toMap()
                )
            )
            callback(EntitlementResult.Success(contentEntitlement))
            return
        }

        // Errors while logging are swallowed so they never stop the request; masking changes only
        // this JSONObject copy, not the postParams that are sent.
        try {
            val json = JSONObject(postParams)
            // The user's access token is masked before the request is logged
            if (json.has("User")) json.put("User", "***")

            // The replace undoes the "\/" escaping that JSONObject writes for slashes, so logged
            // URLs read normally.
            Log.d(TAG, json.toString(2).replace("\\/", "/"))

        } catch (e: Exception) {
        }

        // Placeholders such as {Run.SessionID} in the URL are filled from the same resolver that
        // filled Other.
        val resolvedUrl = sessionInfo.resolveTemplate(urlTemplate)
        activeCall = requestHandler.post3(resolvedUrl, postParams) { error, response, body ->
            Log.d(TAG, "Got response")

            // No callback is invoked when the call stored in activeCall has been cancelled.
            if (activeCall?.isCanceled() == true) {
                return@post3
            }

            if (error != null || !NetworkClient.isSuccessful(response)) {
                val reason = if (error != null) {
                    Log.d(TAG, "Network error")
                    EntitlementError(22)
                } else {
                    Log.d(TAG, "Response is invalid")
                    EntitlementError(22)
                }
                // After a transport error or an unsuccessful response, a heartbeat reports Success
                // with an empty content URL and empty DRMData, while an entitlement request
                // reports Failure with code 22.
                if (requestType is ActionType2.HeartBeatAction) {
                    callback(EntitlementResult.Success(ContentEntitlement("", DRMData())))
                } else {
                    callback(EntitlementResult.Failure(reason))
                }
            } else {
                try {
                    val json = JSONObject(body)
                    // JSON nulls become "" and all other values their string form, so every reply
                    // field, including Signature itself, goes into the expected signature.
                    val receivedParams = json.keys().asSequence().associateWith { if (json.isNull(it)) "" else json.optString(it) }
                    val signature = ChallengeSigner.computeChallengeSignature(secretTxt, challenge, receivedParams)
                    val entitlementSignature = json.optString("Signature")
                    // On a mismatch the result is Failure 21, and no other field of the reply is
                    // read.
                    if (entitlementSignature != signature) {
                        Log.e(TAG, "Entitlement signature verification error")
                        callback(EntitlementResult.Failure(EntitlementError(21)))
                    } else {
                        try {
                            // Tokens are masked before the response is logged
                            val loggedJson = JSONObject(json.toString())
                            if (loggedJson.has("AuthToken")) loggedJson.put("AuthToken", "***")
                            if (loggedJson.has("x-dt-auth-token")) loggedJson.put("x-dt-auth-token", "***")
                            Log.d(TAG, loggedJson.toString(2).replace("\\/", "/"))
                        } catch (e: Exception) {
                        }
                        val status = json.optString("Response")
                        Log.d(TAG, "Response is valid. Status: $status")
                        val responseCode = json.optInt("ResponseCode")
                        val message = json.optString("Message")
                        val action = json.optInt("Action")
                        val contentUrl = json.optString("ContentUrl")
                        // HeartBeatTime arrives in seconds, so 30 becomes 30000 ms; an absent
                        // field gives 0 and leaves the interval unchanged, as does a blank
                        // heartbeat URL.
                        val heartBeatTime = json.optLong("HeartBeatTime") * 1000
                        val actionParameters = json.optString("ActionParameters")

                        if (heartBeatTime > 0 && heartBeatUrl.isNotBlank()) {
                            updateHeartBeat(heartBeatTime)
                        }
                        val feedPublisherLicenseUrl = json.optString("LicenseURL")
                        // An empty or absent LicenseURL falls back to the license URL from the
                        // video source.
                        val licenseUrl = feedPublisherLicenseUrl.ifEmpty {
                            feedPublisherLicenseUrlParam
                        }
                        // AuthToken becomes the DRM token and is also the fallback value for
                        // x-dt-auth-token when the reply lacks that field.
                        val authToken = json.optString("AuthToken", "")
                        // The x-dt-auth-token header is only added for the castlabs DRM provider
                        val xDtAuthToken = json.optString("x-dt-auth-token", authToken)
                        val drmHeaders = if (drmProvider == "castlabs") {
                            mapOf("x-dt-auth-token" to xDtAuthToken)
                        } else {
                            mapOf()
                        }
                        val drmData = DRMData(licenseUrl = licenseUrl, token = authToken, headers = drmHeaders)

                        // Only status "OK" succeeds; any other status fails with ResponseCode,
                        // which is 0 when absent, and the heartbeat update above has already
                        // happened by then.
                        if (status == "OK") {
                            callback(
                                EntitlementResult.Success(
                                    ContentEntitlement(
                                        contentUrl = contentUrl,
                                        drmData = drmData
                                    )
                                )
                            )
                        } else {
                            callback(EntitlementResult.Failure(EntitlementError(responseCode)))
                        }
                    }
                } catch (e: JSONException) {
                    // A body that is not valid JSON yields Failure 21, the same code as a
                    // signature mismatch.
                    e.printStackTrace()
                    callback(EntitlementResult.Failure(EntitlementError(21)))
                }
            }
        }
    }
}
