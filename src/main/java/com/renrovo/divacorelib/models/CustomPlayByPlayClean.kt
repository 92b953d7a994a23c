/*
 * Non-null key and value string pair with the same JSON keys and serial version as
 * CustomPlayByPlay.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomPlayByPlayClean (
	@SerializedName("key") val key: String,

	@SerializedName("value") val value: String
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
