/*
 * Builds a GameClock from the JSON keys "p", "s" and "g"; getInt and getString throw JSONException
 * when a key is absent or unconvertible.
 */
package com.renrovo.divacorelib.pushengine

import org.json.JSONObject

internal object GameClockParser {
	fun parseGameClock(json: JSONObject): GameClock {
		val period = json.getInt("p")
		val second = json.getInt("s")
		val clockText = json.getString("g")

		return GameClock (
			period = period,
			second = second,
			clockText = clockText)
	}
}
