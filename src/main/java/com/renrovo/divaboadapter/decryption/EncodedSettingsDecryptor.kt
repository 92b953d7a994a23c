package com.renrovo.divaboadapter.decryption

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens the encoded entitlement settings: Base64 of a 16-byte IV followed by AES-128-CBC
 * (PKCS#5) ciphertext, keyed with the first 16 bytes of the SHA-256 of the user's external id.
 */
class EncodedSettingsDecryptor {
    fun decrypt(encoded: String, userExternalId: String): String {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Sha256Digester().first16Bytes(userExternalId), "AES"),
            IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }
}
