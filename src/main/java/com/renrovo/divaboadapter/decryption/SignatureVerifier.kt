package com.renrovo.divaboadapter.decryption

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Checks the signature of the encoded entitlement settings: an HMAC-SHA256 of the encoded text,
 * keyed with the last half of the SHA-256 of the user's external id, in Base64.
 */
class SignatureVerifier {
    fun verify(content: String, userExternalId: String, signature: String): Boolean {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(Sha256Digester().lastHalfBytes(userExternalId), "HmacSHA256"))
        val expected = Base64.encodeToString(mac.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        return expected == signature.trim()
    }
}
