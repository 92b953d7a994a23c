/*
 * Content modes looked up by constant name, with full as the fallback.
 */
package app.clean

import java.util.Locale

internal enum class ContentMode(val value: String) {

    full("full"),
    none("none"),
    limited("limited");

    companion object {
        /**
         * The lookup is on the constant name, not value, after lower-casing in Locale.ROOT, so
         * "FULL" gives full; an unknown name makes valueOf throw, which is caught, printed and
         * answered with full.
         */
        fun parse(string: String) = try {
            ContentMode.valueOf(string.toLowerCase(Locale.ROOT))
        } catch (e: Exception) {
            e.printStackTrace()
            full
        }
    }
}
