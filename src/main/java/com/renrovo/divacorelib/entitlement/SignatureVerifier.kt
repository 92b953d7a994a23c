/*
 * Verifies and produces HMAC-SHA1 signatures whose key is the first 20 bytes of a SHA-256 digest
 * from DigestHelper. verifySignature splits content at the last "<!--DivaS:" tag, signs the text
 * before it again and compares the result with the Base64 value inside the tag. ChallengeSigner
 * also calls computeHexHmac, passing a raw key.
 */
package com.renrovo.divacorelib.entitlement

import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SignatureException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class SignatureVerifier() {

    private var expectedSignature: String = "";
    private val tagExtractor = TagExtractor()
    private val digestHelper = DigestHelper()

    /**
     * Returns false when no tag pair is found, when the HMAC fails or when the signatures differ.
     * A null challenge leaves a null key, which SecretKeySpec rejects, so the HMAC fails. For
     * "body<!--DivaS:abc-->" it signs "body" and expects "abc".
     */
    fun verifySignature(content: String, challenge: String?): Boolean {
        expectedSignature = tagExtractor.extractBetweenTags(START_TAG, END_TAG, content);
        if (expectedSignature.isEmpty()) {
            return false
        }
        val result = try {
            computeBase64Hmac(digestHelper.getDigest20(challenge), tagExtractor.extractBeforeTag(START_TAG, content))
        } catch (ex: SignatureException) {
            Log.e(LOG_TAG, "Exception to extract signature from tags");
            ex.printStackTrace();
            return false
        }
        return MessageDigest.isEqual(
            result.toByteArray(charset = Charset.forName("UTF-8")),
            expectedSignature.toByteArray(charset = Charset.forName("UTF-8"))
        )

    }

    @Throws(SignatureException::class)
    fun computeBase64Hmac(key: ByteArray?, payload: String): String {
        try {
            val secretKeySpec = SecretKeySpec(key, HMAC_ALGORITHM)
            val hmac = Mac.getInstance(HMAC_ALGORITHM)
            hmac.init(secretKeySpec)
            // Base64.DEFAULT ends its output with a newline, which is stripped so the string can
            // match the tag's contents.
            return Base64.encodeToString(
                hmac.doFinal(payload.toByteArray(charset = Charset.forName("UTF-8"))),
                Base64.DEFAULT
            ).replace("\n", "");

        } catch (e: Exception) {
            throw SignatureException("Failed to generate HMAC : ${e.message}")
        }
    }

    @Throws(SignatureException::class)
    fun computeHexHmac(key: ByteArray?, payload: String): String {
        try {
            val secretKeySpec = SecretKeySpec(key, HMAC_ALGORITHM)
            val hmac = Mac.getInstance(HMAC_ALGORITHM)
            hmac.init(secretKeySpec)
            // Each byte becomes two uppercase hex digits, so a 20-byte HMAC-SHA1 gives 40
            // characters.
            return hmac.doFinal(payload.toByteArray(charset = Charset.forName("UTF-8")))
                .joinToString(separator = "") { String
                    .format("%02x", it)
                    .uppercase(Locale.getDefault()) }
        } catch (e: Exception) {
            throw SignatureException("Failed to generate HMAC : ${e.message}")
        }
    }

    /**
     * Unlike verifySignature, the key comes from secret; any HMAC failure, including one caused by
     * a null secret, gives an empty string.
     */
    fun computeSignatureOrEmpty(dataToBeSigned: String, secret: String?): String {
        val result = try {
            computeBase64Hmac(digestHelper.getDigest20(secret), dataToBeSigned)
        } catch (ex: SignatureException) {
            ""
        }
        return result;
    }

    companion object {
        private const val START_TAG = "<!--DivaS:"
        private const val END_TAG = "-->"
        private const val HMAC_ALGORITHM: String = "HmacSHA1";
        private const val LOG_TAG: String = "SignatureCheck";
    }
}
