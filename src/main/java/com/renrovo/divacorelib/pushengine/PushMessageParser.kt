/*
 * Turns the JSON envelope of a push message into a PushMessage. A missing "s" or "k" becomes "". A
 * missing or non-object "i" throws JSONException.
 */
package com.renrovo.divacorelib.pushengine

import com.renrovo.divacorelib.utils.DateParser
import org.json.JSONObject
import java.util.Date

internal object PushMessageParser {
	fun parsePushMessage(json: JSONObject): PushMessage {
		val timestampString = json.optString("t")
		// When DateParser returns null for a missing or unparseable "t", the time of parsing is
		// used.
		val timestamp = DateParser.parseIsoDate(timestampString, null) ?: Date()
		val source = json.optString("s")
		val key = json.optString("k")
		val payload = json.getJSONObject("i")

		return PushMessage(timestamp = timestamp, source = source, key = key, payload = payload)
	}
}
