/*
 * HDR formats parsed from text: only "hdr10", in any letter case, gives hdr10, and anything else
 * gives none.
 */
package app.clean

import java.util.Locale

internal enum class HdrFormat {
    none,
    hdr10;

    companion object {
        fun parse(string: String) = when (string.toLowerCase(Locale.getDefault())) {
            "hdr10" -> HdrFormat.hdr10
            else -> HdrFormat.none
        }
    }
}
