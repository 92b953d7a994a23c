/*
 * Two-valued deep link enum serialized by its constant names, with tolerant decode and strict
 * encode.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class DeepLinkType(val value: String) {
	@SerializedName("absolute")
	absolute("absolute"),

	@SerializedName("relative")
	relative("relative");

	override fun toString(): String {
		return value
	}
	
	companion object {

		/**
		 * Case-insensitive text match, so "Relative" gives relative; null or unknown input gives
		 * null.
		 */
		fun decode(value: Any?): DeepLinkType? = value?.let{ for(r in values()) if(value == r || value.toString().lowercase(Locale.ROOT) == r.toString().lowercase(Locale.ROOT)) return r; return null;}
		fun encode(value: Any?): String? = if (value is DeepLinkType) value.toString() else null
	}
}
