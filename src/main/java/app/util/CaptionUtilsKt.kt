/*
 * Caption helpers: a width percentage chosen from the captions-off and wide flags, a string join
 * that accepts a null list, and a pairing of an enabled flag with a display name.
 */
package app.util

class CaptionUtils {
    companion object {
        @JvmStatic
        fun captionWidthPercent(ccOff: Boolean, isWide: Boolean): Float = when (ccOff) {
            true -> if (isWide) 75f else 50f
            else -> 62f
        }

        @JvmStatic
        fun joinWithSeparator(list: List<String>?, separator: String): String =
            list?.joinToString(separator = separator) ?: ""

        fun selectCcOption(ccOff: Boolean, ccDisplayName: String): Pair<Boolean, String> = when {
            ccOff -> false to ""
            else -> true to ccDisplayName
        }
    }
}
