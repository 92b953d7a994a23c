/*
 * One related video list with thirteen nullable keys: its id, title and feed url, a menu and two
 * messages, a behaviour and template, two highlight colours, a BigDecimal pollingInterval kept
 * exact, and the redirectOnClick and isRecommended flags.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * A list of related videos of a video.
 */
data class VideoList(
        @SerializedName("id") val id: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("feedUrl") val feedUrl: String? = null,
        @SerializedName("menu") val menu: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("messageNoVideo") val messageNoVideo: String? = null,
        @SerializedName("behaviour") val behaviour: VideoListBehaviour? = null,
        @SerializedName("highlightColor") val highlightColor: String? = null,
        @SerializedName("highlightColorLight") val highlightColorLight: String? = null,
        @SerializedName("pollingInterval") val pollingInterval: BigDecimal? = null,
        @SerializedName("redirectOnClick") val redirectOnClick: Boolean? = null,
        @SerializedName("isRecommended") val isRecommended: Boolean? = null,
        @SerializedName("template") val template: VideoListTemplate? = null
) : Serializable {
    /**
     * The companion makes the constant a static field of VideoList for Java serialization.
     */
    companion object {
        /**
         * Fixed across changes.
         */
        private const val serialVersionUID = 123L
    }
}
