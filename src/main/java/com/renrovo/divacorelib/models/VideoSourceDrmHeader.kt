package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoSourceDrmHeader(

    /// - Parameter **key**: Header Name
    @SerializedName("key") val key: String? = "",
    /// - Parameter **value**: Header Value
    @SerializedName("value") val value: String? = ""
):Serializable{
    companion object {
        /**
         * Fixed serialVersionUID keeps previously serialized instances readable; changing it makes
         * them fail to deserialize.
         */
        private const val serialVersionUID: Long = 123
    }
}
