/*
 * Enum of two templates whose JSON text and toString equal the constant names.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class DefaultTemplate(val value: String) {
	@SerializedName("fullVideo")
	fullVideo("fullVideo"),

	@SerializedName("sideBySide")
	sideBySide("sideBySide");

	override fun toString(): String {
		return value
	}
	
	companion object {

		/**
		 * Compares toString text ignoring case, so "SIDEBYSIDE" decodes to sideBySide; anything
		 * else, including null, decodes to null.
		 */
		fun decode(value: Any?): DefaultTemplate? = value?.let{ for(r in values()) if(value == r || value.toString().lowercase(Locale.ROOT) == r.toString().lowercase(Locale.ROOT)) return r; return null;}
		fun encode(value: Any?): String? = if (value is DefaultTemplate) value.toString() else null
	}
}
