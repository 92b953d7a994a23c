/*
 * Same two keys as CustomAction, both required and non-null, with no defaults to fall back on.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of CustomAction.
 */
data class CustomActionClean(
        @SerializedName("actionId") val actionId: String,
        @SerializedName("icon") val icon: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
