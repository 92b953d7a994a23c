/*
 * Builds uppercase hex HMAC-SHA1 signatures over payload values picked in a fixed key order, using
 * SignatureVerifier.computeHexHmac.
 */
package com.renrovo.divacorelib.entitlement

internal object ChallengeSigner {

    private val secretPayloadKeys: List<String> = listOf(
        "Type",
        "User",
        "VideoId",
        "VideoSource",
        "VideoKind",
        "AssetState",
        "PlayerType",
        "VideoSourceFormat",
        "VideoSourceName",
        "DRMType",
        "AuthType",
        "ContentKeyData",
        "Other",
        "Challenge"
    )

    private val challengePayloadKeys: List<String> = listOf(
        "Response",
        "ResponseCode",
        "Message",
        "Action",
        "ContentUrl",
        "HeartBeatTime",
        "ActionParameters",
        "AuthToken",
        "LicenseURL"
    )

    /**
     * Keys on secret followed by challenge; values for secretPayloadKeys are joined in list order
     * with no separator, and missing or null keys are skipped, so Type="A" and User="u" give "Au".
     */
    fun computeSecretSignature(secret: String, challenge: String, payload: Map<String, Any?>): String {
        val secretPlusChallenge = secret + challenge

        val dataToProcess = secretPayloadKeys.mapNotNull { payload[it] }.joinToString("")
        val bytes = secretPlusChallenge.toByteArray()

        return SignatureVerifier().computeHexHmac(bytes, dataToProcess)
    }

    /**
     * Works like computeSecretSignature, but keys on challenge followed by secret and reads
     * challengePayloadKeys; a SignatureException from the HMAC is not caught here.
     */
    fun computeChallengeSignature(secret: String, challenge: String, payload: Map<String, Any>): String {
        val challengePlusSecret = challenge + secret

        val dataToProcess = challengePayloadKeys.mapNotNull { payload[it] }.joinToString("")
        val bytes = challengePlusSecret.toByteArray();

        return SignatureVerifier().computeHexHmac(bytes, dataToProcess)
    }
}
