package app.dialog

import analytics.events2.BrowseEvent
import android.util.Base64

/**
 * Decodes a Base64 string into a normal UTF-8 string
 */
internal fun decodeBase64(target: String): String {
    // Malformed Base64 throws here. The exception is caught and becomes an empty array, so callers
    // get an empty string, not an error.
    val decodedBytes = try {
        Base64.decode(target, Base64.DEFAULT)
    } catch (e: Exception) {
        ByteArray(0) // fallback: empty
    }

    return String(decodedBytes, Charsets.UTF_8)
}

/**
 * Decodes Base64 and applies XOR with the given key to produce a plain string
 */
internal fun decodeAndXor(input: String, key: String): String {
    val decoded = decodeBase64(input)
    return xorWithKey(decoded, key)
}

/**
 * XORs each character of the string with a rotating key
 */
internal fun xorWithKey(target: String, key: String): String {
    val keyChars = key.toCharArray()

    // The key is read backwards: with a 3-char key, indices 0, 1, 2, 3 use key chars 2, 1, 0, 2.
    // An empty key makes the modulo divide by zero.
    return target.mapIndexed { i, c ->
        val k = keyChars[(keyChars.size - 1 - (i % keyChars.size))]
        (c.code xor k.code).toChar()
    }.joinToString("")
}

/**
 * This method takes a percentage and converts it into a scroll event type
 * Actually supports this range:
 * 25 - 49 -> 25
 * 50 - 74 -> 50
 * 75 - 99 -> 75
 * >= 100 -> 100
 * @return The event type, or null if it doesn't fit in the options
 */
internal fun Int.toScrollPercentage(): BrowseEvent.BrowseEventType? {
    val value = this
    // Values below 25, including negatives, give null. For example, 60 maps to 50 and 250 maps to
    // 100.
    return when {
        value in 25..<50 -> BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_25
        value in 50..<75 -> BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_50
        value in 75..<100 -> BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_75
        value >= 100 -> BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_100
        else -> null
    }
}
