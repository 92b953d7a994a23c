/*
 * One custom action: an id and an icon, both nullable and both defaulting to null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A custom action button of a video.
 */
data class CustomAction(
        @SerializedName("actionId") val actionId: String? = null,
        @SerializedName("icon") val icon: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
