/*
 * Computes SHA-256 digests of UTF-8 text and returns slices of them as bytes or lowercase hex.
 * Each call recomputes and overwrites the shared digest and hexDigest fields, and the getters then
 * slice those fields.
 */
package com.renrovo.divacorelib.entitlement

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest

internal class DigestHelper {
    var digest: ByteArray? = null
    var hexDigest: String = ""
    private fun computeDigest(input: String): String  {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            digest = md.digest(input.toByteArray(charset = Charset.forName("UTF-8")))
            // keep leading zeros so the hex form is always 64 characters long
            val hex = BigInteger(1, digest).toString(16).padStart(64, '0')
            hexDigest = hex
            return hex
        } catch (e: Exception) {
            throw RuntimeException()
        }
    }
    /**
     * Returns bytes 16 to 31 of the 32-byte digest; null input yields null without hashing.
     */
    fun getUpperHalfDigest(input: String?): ByteArray? {
        if (input == null) {
            return null
        }
        computeDigest(input)
        return digest!!.copyOfRange(16, 32)
    }

    /**
     * Returns the first 20 bytes, which SignatureVerifier uses as its HMAC key.
     */
    fun getDigest20(input: String?): ByteArray? {
        if (input == null) {
            return null
        }
        computeDigest(input)
        return digest!!.copyOfRange(0, 20)
    }

    fun getDigest16(input: String?): ByteArray? {
        if (input == null) {
            return null
        }
        computeDigest(input)
        return digest!!.copyOfRange(0, 16)
    }

    /**
     * Returns characters 32 to 63 of the 64-character hex, the same bytes that getUpperHalfDigest
     * returns.
     */
    fun getUpperHalfHexDigest(input: String?): String {
        if (input == null) {
            return hexDigest
        }
        computeDigest(input)
        return hexDigest.substring(32, 64)
    }

    /**
     * Returns the first 40 hex characters, matching the 20 bytes of getDigest20.
     */
    fun getHexDigest40(input: String?): String {
        if (input == null) {
            return hexDigest
        }
        computeDigest(input)
        return hexDigest.substring(0, 40)
    }

    fun getHexDigest32(input: String?): String {
        if (input == null) {
            return hexDigest
        }
        computeDigest(input)
        return hexDigest.substring(0, 32)
    }

    /**
     * Reads two hex characters per byte, high nibble first; "0aFF" gives 10 and 0xFF, which toByte
     * stores as -1.
     */
    fun hexToBytes(s: String): ByteArray {
        val bytes = ByteArray(s.length / 2)
        var i = 0
        while (i < s.length) {
            bytes[i / 2] = ((s[i].digitToIntOrNull(16) ?: -1) * 16 + s[i + 1].digitToIntOrNull(16)!!).toByte()
            i += 2
        }

        return bytes
    }

}
