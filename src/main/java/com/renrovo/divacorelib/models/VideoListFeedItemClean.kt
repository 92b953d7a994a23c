/*
 * Holds the same feed entry fields as VideoListFeedItem, under the same JSON keys. Here title,
 * isLive and is360 are non-null with defaults of empty string and false.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoListFeedItemClean(
    @SerializedName("videoId") val videoId: String,
    @SerializedName("title") val title: String = "",
    @SerializedName("isLive") val isLive: Boolean = false,
    @SerializedName("is360") val is360: Boolean = false,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null
) : Serializable {
    companion object {
        /**
         * Pinned so Java serialization checks the class version against this value rather than a
         * computed one.
         */
        private const val serialVersionUID: Long = 123
    }
}
