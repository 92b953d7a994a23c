/*
 * Holds optional sharing settings as a Java-serializable value: a message that defaults to empty
 * and two string lists of excluded sharing apps that default to null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SocialSharing (
  @SerializedName("message") val message: String? = "",
  @SerializedName("excludedSharingApps") val excludedSharingApps: List<String>? = null,
  @SerializedName("excludedNativeSharingApps") val excludedNativeSharingApps: List<String>? = null
) : Serializable
{
  companion object {
    private const val serialVersionUID = 123L
  }
}
