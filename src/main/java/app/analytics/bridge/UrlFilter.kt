/*
 * Holds the process-wide settings the network interceptors consult: whether request and response
 * bodies are captured, the parsed JSON configuration, and the list of URL fragments that exclude a
 * request. Until addBlockedUrls runs, the list holds only the wildcard, so isBlocked reports every
 * URL as blocked. addBlockedUrls swaps in the built-in fragments plus the caller's, and reset
 * restores the wildcard and turns both flags off. Block-list changes, reset and config access
 * synchronize on one lock object, which getLock exposes to callers.
 */
package app.analytics.bridge

import org.json.JSONArray
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * URL block list and request/response body capture settings for the
 * network interceptors.
 */
object UrlFilter {
  /**
   * Entries are matched as case-insensitive substrings of the whole URL, so a short entry such as
   * .ts matches that text anywhere in the URL, not only as a file suffix.
   */
  private val defaultBlockList: List<String> = listOf(
    "pings.vendor.example",
    "/wsg",
    "/ctp",
    ".m3u8",
    ".mpd",
    ".ism",
    ".m4",
    ".mp4",
    ".ts",
    ".jpeg",
    ".jpg",
    ".png",
    ".bmp",
    "google-analytics.com",
    "googlesyndication.com",
    "googleapis",
    "stats.g.doubleclick",
    "chartbeat.com",
    "omtrdc.net",
    "app-measurement.com",
    "firebase",
    "newrelic",
    "bitmovin.com/impression",
    "bitmovin.com/analytics",
    "api.segment.io",
    "valnora",
    "hotjar",
    "mixpanel.com",
    "nr-data.net",
    "clevertap",
    "auryc",
    ".aac",
    ".vtt",
    ".googlevideo",
    "webp",
    "appsflyer",
    "facebook",
    "dynatrace",
    "mparticle",
    "npaw",
    "doubleclick",
    ".pdf",
    "bookkeeper",
    "kochava",
    "mp3",
    "marketingcloudapis",
    "demdex",
    "scorecardresearch",
    "lura.live",
    "perimeterx.net",
    "permutive.app",
    "segment.com",
    "vaicore.site",
    "boomtrain",
    "ketchcdn",
    "qualtrics",
    ".svg",
    "amplitude",
    "datadoghq",
    "branch.io",
    "hotjar",
    "splunkcloud",
  )

  private val lock = Any()
  private var enabled: Boolean = false
  private var responseBodyEnabled: Boolean = false
  private val activeBlockList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
  private var config: org.json.JSONArray = org.json.JSONArray()

  init {
    // Sentinel "block everything" until addBlockedUrls() replaces it.
    activeBlockList.add("*")
  }

  @JvmStatic
  fun getLock(): Any = lock

  @JvmStatic
  fun getEnabled(): Boolean = enabled

  @JvmStatic
  fun setEnabled(value: Boolean) {
    enabled = value
  }

  @JvmStatic
  fun getResponseBodyEnabled(): Boolean = responseBodyEnabled

  @JvmStatic
  fun setResponseBodyEnabled(value: Boolean) {
    responseBodyEnabled = value
  }

  @JvmStatic
  fun isBlocked(url: String): Boolean {
    synchronized(lock) {
      // The wildcard, or a URL listed verbatim, blocks without needing the substring scan.
      var matches = activeBlockList.contains("*") or activeBlockList.contains(url)
      for (stem in activeBlockList) {
        // Entries that are blank after trimming are never treated as a match.
        val nonEmpty = stem.trim().isNotEmpty()
        if (url.lowercase(Locale.getDefault()).contains(stem.lowercase(Locale.getDefault())) and nonEmpty) {
          matches = true
          break
        }
      }
      return matches
    }
  }

  @JvmStatic
  fun reset() {
    synchronized(lock) {
      setEnabled(false)
      setResponseBodyEnabled(false)
      activeBlockList.clear()
      activeBlockList.add("*")
      // The array is emptied in place rather than replaced, so a reference obtained earlier from
      // getConfig also becomes empty.
      while (config.length() > 0) {
        config.remove(0)
      }
    }
  }

  @JvmStatic
  fun addBlockedUrls(blockedURLList: List<String>) {
    synchronized(lock) {
      activeBlockList.clear()
      activeBlockList.addAll(defaultBlockList)
      // Caller entries follow the defaults without removing duplicates; an empty list leaves only
      // the built-in fragments and drops the wildcard.
      activeBlockList.addAll(blockedURLList)
    }
  }

  @JvmStatic
  fun getConfig(): org.json.JSONArray {
    synchronized(lock) {
      return config
    }
  }

  /**
   * Parses [configString] as a JSON array and updates the request and
   * response body capture flags from it.
   */
  @JvmStatic
  fun loadConfig(configString: String) {
    synchronized(lock) {
      try {
        // An empty string leaves the previous config and both flags unchanged; a parse error is
        // printed and likewise keeps the previous config.
        if (configString.isNotEmpty()) {
          config = org.json.JSONArray(configString)
          // Request-body capture, read by TrackingOutputStream.shouldCapture, is on only when
          // EventBuilder finds an rqb attribute in the config; rsb does the same for response
          // bodies.
          setEnabled(EventBuilder.containsAttribute("rqb", config))
          setResponseBodyEnabled(EventBuilder.containsAttribute("rsb", config))
        }
      } catch (exception: Exception) {
        exception.printStackTrace()
      }
    }
  }
}
