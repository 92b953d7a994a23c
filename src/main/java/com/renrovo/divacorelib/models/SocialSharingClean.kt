/*
 * Non-nullable counterpart of SocialSharing with the same JSON keys, where the message defaults to
 * empty and both exclusion lists must be passed in, even when empty.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SocialSharingClean (
        @SerializedName("message") val message: String = "",
        @SerializedName("excludedSharingApps") val excludedSharingApps: List<String>,
        @SerializedName("excludedNativeSharingApps") val excludedNativeSharingApps: List<String>
) : Serializable
{
  companion object {
    private const val serialVersionUID = 123L
  }
}
