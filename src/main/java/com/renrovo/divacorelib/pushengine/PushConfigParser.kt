/*
 * Reads a PushConfig from JSON, giving each absent field a default so that parsing does not throw
 * on missing keys.
 */
package com.renrovo.divacorelib.pushengine

import org.json.JSONObject

internal object PushConfigParser {
	fun parseConfig(json: JSONObject): PushConfig {
		val cacheEnabled = json.optBoolean("cache", false)
		val root = json.optString("root", "")
		// With the default "2-2", UrlBuilder.splitScopes cuts a scope into two characters, two
		// more, then the rest.
		val scopeSplitPattern = json.optString("scopeSplitPattern", "2-2")

		// Scopes are always returned empty and are never read from the JSON.
		val scopes = emptyMap<String, String>()

		val timeouts = mutableMapOf<String, Int>()
		json.optJSONObject("timeouts")?.let { timeoutsJson ->
			for (key in timeoutsJson.keys()) {
				// optInt gives 0 for a value that cannot be read as an integer, so such a timeout
				// is stored as 0 rather than skipped.
				timeouts[key] = timeoutsJson.optInt(key)
			}
		}

		val paths = mutableMapOf<String, String>()
		json.optJSONObject("paths")?.let { pathsJson ->
			for (key in pathsJson.keys()) {
				// optString returns "" instead of null when a value is missing, so every key under
				// "paths" gets stored.
				pathsJson.optString(key)?.let { path ->
					paths[key] = path
				}
			}
		}

		return PushConfig(
			cacheEnabled,
			root,
			scopeSplitPattern,
			scopes,
			timeouts,
			paths
		)
	}
}
