/*
 * Builds the URL for a subject's full or sentinel JSON file. config.root decides the origin and
 * base path. If it is not an absolute URL, the origin comes from the configuration URL instead.
 * Then come the subject's project path from config.paths, the lowercased path type, the scope cut
 * into folders by scopeSplitPattern, and the file name with its query. All path pieces go through
 * joinPathSegments, which drops empty segments and duplicate slashes.
 */
package com.renrovo.divacorelib.pushengine

import java.net.URL
import java.util.Date
import java.util.Locale

internal object UrlBuilder {
	enum class PathType { FULL, SENTINEL }

	fun buildUrl(
		subject: String,
		scopeName: String,
		pathType: PathType,
		config: PushConfig,
		configurationUrl: String,
		g: String
	): String {
		// getOriginOf returns null for a relative root, and that null selects the relative branch.
		var completeRoot = getOriginOf(config.root)
		var rootPath: String?

		if (completeRoot != null) {
			rootPath = getUrlPath(config.root)
		}
		else {
			completeRoot = getOriginOf(configurationUrl)

			// A relative root with a trailing slash is used as the whole base path.
			rootPath = if (config.root.endsWith("/")) {
				config.root
			}
			else {
				// Otherwise the root is appended to the configuration URL's path. The path has its
				// leading slash removed, so "/a/b" becomes "a/b".
				val configUrlPath = getUrlPath(configurationUrl)
				val configUrlPathWithoutFirstSegment = dropFirstPathSegment(configUrlPath)

				joinPathSegments(configUrlPathWithoutFirstSegment, config.root)
			}
		}

		// Matched ignoring case. With no match the result is null, and joinPathSegments skips it.
		val projectPath = getValueIgnoreCase(subject, config.paths)

		// "full" or "sentinel", used both as a folder and as the file-name suffix.
		val pathTypeValueLowercase = pathType.toString().lowercase(Locale.getDefault())
		// Adds a cache-busting parameter holding the current epoch milliseconds, but only for FULL
		// requests when caching is enabled.
		val cacheSegment = if (config.cacheEnabled && pathType == PathType.FULL) "ign=${Date().time}" else ""
		val scopePath = splitScopes(scopeName, config.scopeSplitPattern).joinToString("/")
		// Only FULL requests carry v=g. For example, subject "m", scope "abcdef", pattern "2-2",
		// FULL, caching off and g "7" end in "full/ab/cd/ef/m_full.json?v=7".
		val filenameAndQueryString =
			if (pathType == PathType.FULL)
				"${subject}_${pathTypeValueLowercase.lowercase()}.json" + buildQueryString("v=" + g, cacheSegment)
			else
				"${subject}_${pathTypeValueLowercase.lowercase()}.json" + buildQueryString(cacheSegment)

		return "${completeRoot}" +
				"/${joinPathSegments(rootPath, projectPath, pathTypeValueLowercase, scopePath, filenameAndQueryString)}"
	}

	/**
	 * Splitting "/a/b" gives ["", "a", "b"], so dropping the first item removes only the empty
	 * piece before the leading slash.
	 */
	fun dropFirstPathSegment(path: String?): String? {
		if (path == null) {
			return null
		}

		return path.split("/").drop(1).joinToString("/")
	}

	/**
	 * Returns the value of the first key equal to this one ignoring case, in the map's iteration
	 * order.
	 */
	fun getValueIgnoreCase(key: String, map: Map<String, String>): String? {
		map.forEach { (mapKey, value) ->
			if (key.compareTo(mapKey, ignoreCase = true) == 0) {
				return value
			}
		}

		return null
	}

	/**
	 * Includes the port only when the URL states one explicitly, since URL.port is -1 otherwise.
	 * Unparseable or relative input gives null.
	 */
	fun getOriginOf(configUrl: String): String? {
		try {
			val url = URL(configUrl)

			return "${url.protocol}://${url.host}${if (url.port != -1) ":" + url.port else ""}"
		}
		catch (_: Exception) {
			return null
		}
	}

	/**
	 * Skips nulls, then splits and rejoins so that repeated or edge slashes vanish. For example,
	 * ("a/", null, "/b//c") gives "a/b/c".
	 */
	fun joinPathSegments(vararg items: String?): String {
		return items
			.filterNotNull()
			.flatMap { it.split("/") }
			.filter { it.isNotEmpty() }
			.joinToString("/")
	}

	/**
	 * ("v=1", "") gives "?v=1". All-empty input gives "", so no bare "?" is added.
	 */
	fun buildQueryString(vararg params: String): String {
		val nonEmptyParams = params.filter { it.isNotEmpty() }

		if (nonEmptyParams.isEmpty()) {
			return ""
		}

		return "?" + nonEmptyParams.joinToString("&")
	}

	fun getUrlPath(configUrl: String): String? {
		try {
			val url = URL(configUrl)

			return url.path
		}
		catch (_: Exception) {
			return null
		}
	}

	/**
	 * Non-numeric pattern pieces are ignored. Each size takes at most what is left, and the
	 * remainder becomes the last piece. Empty pieces are dropped, so "abc" with "2-2" gives ["ab",
	 * "c"].
	 */
	fun splitScopes(scope: String, pattern: String): List<String> {
		var result: List<String> = emptyList()
		var remainder: String = scope

		for (size in pattern
			.split("-")
			.mapNotNull { iterator -> iterator.toIntOrNull() }) {
			val part = remainder.substring(0, minOf(size, remainder.length))

			result = result + part

			// Because part is a prefix of remainder, substringAfter removes exactly that prefix.
			remainder = remainder.substringAfter(part)
		}

		result = result + remainder

		return result.filter { it.isNotEmpty() }
	}
}
