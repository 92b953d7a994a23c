/*
 * Non-null variant of Dictionary whose messages map must be supplied when constructed directly.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DictionaryClean (
	@SerializedName("messages") val messages: Map<String, String>
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
