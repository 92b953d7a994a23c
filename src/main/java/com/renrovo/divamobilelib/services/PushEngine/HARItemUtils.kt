package com.renrovo.divamobilelib.services.PushEngine

class HARItemUtils {

    companion object {
        /**
         * A null or unrecognised value gives DEFAULT; "contextual" matches in any case.
         */
        @JvmStatic
        fun parseMode(value: String?) = if (value.equals("contextual", ignoreCase = true))
            HARItemMode.CONTEXTUAL
        else
            HARItemMode.DEFAULT

        // Returns the second part of the navigation link split on the quoted-argument delimiters, or null if absent
        @JvmStatic
        fun parseTrackName(navigationLink: String) = navigationLink.split("('", "')", "',").getOrNull(1)
    }
}
