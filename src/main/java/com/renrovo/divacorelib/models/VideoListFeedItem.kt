/*
 * Holds one video entry of a list feed, with each property read from and written to the JSON key
 * in its SerializedName annotation. Only videoId is non-null; every other field may be null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoListFeedItem(
    @SerializedName("videoId") val videoId: String,
    @SerializedName("title") val title: String? = "",
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("isLive") val isLive: Boolean? = false,
    @SerializedName("is360") val is360: Boolean? = false,
    @SerializedName("label") val label: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null
) : Serializable {
    companion object {
        /**
         * Fixed so Java deserialization accepts previously serialized instances while the fields
         * stay compatible.
         */
        private const val serialVersionUID: Long = 123
    }
}
