package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ## Overview ##
 * VideoSourceDrmHeader represents the headers requested to access a video.
 */

data class VideoSourceDrmHeaderClean(

    /// - Parameter **key**: Header Name
    @SerializedName("key") val key: String = "",
    /// - Parameter **value**: Header Value
    @SerializedName("value") val value: String = ""
):Serializable{
    companion object {
        /**
         * Same UID as VideoSourceDrmHeader; the two classes differ only in whether key and value
         * may be null.
         */
        private const val serialVersionUID: Long = 123
    }
}
