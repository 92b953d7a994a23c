/*
 * Gson-mapped, Java-serializable description of a custom data panel where every field is nullable;
 * the strings default to empty and pollingInterval to null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class CustomDataPanel (
	@SerializedName("feedUrl") val feedUrl: String? = "",

	@SerializedName("menu") val menu: String? = "",

	@SerializedName("id") val id: String? = "",

	@SerializedName("pollingInterval") val pollingInterval: BigDecimal? = null
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
