/*
 * Same thirteen keys as VideoList, none nullable and none with a default, so behaviour, template,
 * pollingInterval and both flags must all be resolved before it is built.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of VideoList.
 */
data class VideoListClean(
        @SerializedName("id") val id: String,
        @SerializedName("title") val title: String,
        @SerializedName("feedUrl") val feedUrl: String,
        @SerializedName("menu") val menu: String,
        @SerializedName("message") val message: String,
        @SerializedName("messageNoVideo") val messageNoVideo: String,
        @SerializedName("behaviour") val behaviour: VideoListBehaviour,
        @SerializedName("highlightColor") val highlightColor: String,
        @SerializedName("highlightColorLight") val highlightColorLight: String,
        @SerializedName("pollingInterval") val pollingInterval: BigDecimal,
        @SerializedName("redirectOnClick") val redirectOnClick: Boolean,
        @SerializedName("isRecommended") val isRecommended: Boolean,
        @SerializedName("template") val template: VideoListTemplate
) : Serializable {
    /**
     * Placed in the companion so it compiles to a static field for Java serialization.
     */
    companion object {
        /**
         * Fixed; a field missing from an older stream comes back null or false.
         */
        private const val serialVersionUID = 123L
    }
}
