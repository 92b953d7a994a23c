/*
 * Same panel shape as CustomDataPanel but non-null, so pollingInterval has no default and must be
 * passed when constructing one directly.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class CustomDataPanelClean (
	@SerializedName("feedUrl") val feedUrl: String = "",

	@SerializedName("menu") val menu: String = "",

	@SerializedName("id") val id: String = "",

	@SerializedName("pollingInterval") val pollingInterval: BigDecimal
): Serializable{

	/* Internal */
	companion object {
		private const val serialVersionUID = 123L
	}
}
