/*
 * Serializable key and value string pair, both required and non-null, read from the JSON keys key
 * and value.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomPlayByPlay (
	@SerializedName("key") val key: String,

	@SerializedName("value") val value: String
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
