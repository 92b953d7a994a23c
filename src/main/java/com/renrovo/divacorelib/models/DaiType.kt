/*
 * Enum whose JSON strings and toString match the constant names, plus decode and encode helpers.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class DaiType(val value: String) {
	@SerializedName("none")
	none("none"),

	@SerializedName("googleLive")
	googleLive("googleLive"),

	@SerializedName("googleVod")
	googleVod("googleVod");

	override fun toString(): String {
		return value
	}
	
	companion object {

		/**
		 * Matches a constant or any text equal to a name ignoring case, so "GOOGLEVOD" gives
		 * googleVod; null or no match gives null.
		 */
		fun decode(value: Any?): DaiType? = value?.let{ for(r in values()) if(value == r || value.toString().lowercase(Locale.ROOT) == r.toString().lowercase(Locale.ROOT)) return r; return null;}
		fun encode(value: Any?): String? = if (value is DaiType) value.toString() else null
	}
}
