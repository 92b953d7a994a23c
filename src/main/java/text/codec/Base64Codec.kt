/*
 * Holds string helpers that round-trip text through UTF-8 and Base64, plus a random URL-safe
 * token, all visible to Java as static methods of Base64Codec.
 */
@file:JvmName("Base64Codec")

package text.codec

import android.util.Base64
import java.security.SecureRandom

fun String.encode(): String {
    val bytes: ByteArray
    bytes = toByteArray(Charsets.UTF_8)
    // DEFAULT adds line breaks to the output, and decode also uses DEFAULT so it accepts them.
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

fun String.decode(): String {
    val bytes: ByteArray
    bytes = try {
        Base64.decode(this, Base64.DEFAULT)
    } catch (e: Exception) {
        // input that can't be decoded gives an empty string
        ByteArray(0)
    }

    return String(bytes, Charsets.UTF_8)
}

/**
 * Java callers use the name generateId.
 */
@JvmName("generateId")
fun generateRandomToken(): String {
    // 16 random bytes become 22 characters, with no padding or line break and with - and _ in
    // place of + and /.
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
}
