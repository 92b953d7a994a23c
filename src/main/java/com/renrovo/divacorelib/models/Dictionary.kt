/*
 * Serializable wrapper for a JSON messages object mapped to a string map that may be null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Dictionary (
	@SerializedName("messages") val messages: Map<String, String>? = null
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
