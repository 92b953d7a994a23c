/*
 * Lists the two list templates a feed can use.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class VideoListTemplate(val value: String) {
    /**
     * The SerializedName value sets the JSON form Gson uses, while the constructor value is what
     * toString, encode and decode use.
     */
    @SerializedName("sideBySide")
    sideBySide("sideBySide"),

    @SerializedName("fullVideo")
    fullVideo("fullVideo");

    override fun toString(): String {
        return this.value
    }

    companion object {
        /**
         * Any argument that is not a VideoListTemplate, including a string, yields null.
         */
        fun encode(obj: Any?): String? {
            return (obj as? VideoListTemplate)?.toString()
        }

        // Matches the same instance or a case-insensitive string form.
        fun decode(obj: Any?): VideoListTemplate? {
            obj?.let {
                // For example, "SIDEBYSIDE" lowercases to "sidebyside", which equals the
                // lowercased form of sideBySide.
                val lowerCaseObj = obj.toString().lowercase()
                for (value in values()) {
                    val lowerCaseValue = value.toString().lowercase()
                    if (it === value || lowerCaseObj == lowerCaseValue) {
                        return value
                    }
                }
            }
            // Reached for null input or when no template matches.
            return null
        }
    }
}
