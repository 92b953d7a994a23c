/*
 * Replaces brace-delimited tags in template strings with values from a case-insensitive registry
 * of Resolvable entries. Entries are plain strings, lambdas evaluated at each resolution, or
 * counters created the first time a counter(...) tag is seen and then kept in the registry so they
 * advance across calls. reset, run from init, fills in built-in platform, session and time
 * entries, so context must be non-null when the object is built. The add and remove methods and
 * the video metadata loader change the registry later. The resolve overloads read the registry
 * directly or read a copy with extra values laid over it, and toMap exports only the plain string
 * entries.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.content.res.Configuration

import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.AndroidUtils.StringUtils
import com.renrovo.divamobilelib.utils.DeviceInfo

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.roundToLong

class StringResolverService(var context: Context?) : DivaService() {

    private val defaultValue: String = "undefined"
    /**
     * With CASE_INSENSITIVE_ORDER, "run.time" and "Run.Time" find the same entry, and adding a key
     * in a different case replaces the value but keeps the first spelling.
     */
    private val dataResolver: MutableMap<String, Resolvable> = TreeMap(String.CASE_INSENSITIVE_ORDER)

    init {
        reset()
    }

    private inner class SimpleValue(var value: String?) : Resolvable {
        override fun resolve(): String {
            return value ?: ""
        }
    }

    /**
     * Returns the current value and then steps it up until it equals maxValue, after which
     * maxValue repeats; for example min 1 and max 3 yield 1, 2, 3, 3.
     */
    private inner class Counter(var value: Int, var maxValue: Int) : Resolvable {
        private fun getAndIncr(): Int {
            val response = value
            if (value != maxValue) {
                value++
            }
            return response
        }

        override fun resolve(): String {
            return (getAndIncr()).toString()
        }
    }

    /**
     * find() accepts a counter(a;min;max) anywhere in the tag text, and the first number is
     * ignored. The whole tag text is the key in dataResolver itself, not in the dict passed to
     * resolveString, so identical tags share one counter and it keeps advancing across every
     * resolve overload.
     */
    private val String.counter: Resolvable?
        get() {
            val pattern =
                Pattern.compile("counter\\(([0-9]+);([0-9]|[1-9][0-9]*);([0-9]|[1-9][0-9]*)\\)", Pattern.CASE_INSENSITIVE)
            return if (pattern.matcher(this).find()) {
                var t: Resolvable? = dataResolver[this]
                if (t == null) {
                    val m = pattern.matcher(this)
                    m.find()
                    val mn = Integer.valueOf(m.group(2))
                    val mx = Integer.valueOf(m.group(3))
                    t = Counter(mn, mx)
                    dataResolver[this] = t
                }
                t
            } else {
                null
            }
        }

    /**
     * Collects each {...} match in order with its braces kept, and duplicates are kept too; the
     * lazy match splits "{a}{b}" into two keys and does not handle nesting.
     */
    private val String.keys: List<String>
        get() {
            val list = ArrayList<String>()
            if (StringUtils.isNullOrBlank(this)) {
                return list
            }
            val matcher =
                Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE).matcher(this)
            while (matcher.find()) {
                list.add(matcher.group())
            }
            return list
        }

    /**
     * Text after the first comma up to any second comma; for example "n:v.title,none" gives
     * "none". Without a comma the default is "undefined", and "{x,}" yields an empty default.
     */
    private val String.tagDefaultValue: String
        get() {
            if (!contains(",")) {
                return defaultValue
            }
            val resParams = split(",").toTypedArray()
            return if (resParams.size > 1) {
                resParams[1]
            } else {
                ""
            }
        }

    /**
     * Text before the first colon, or null when there is no colon.
     */
    private val String.tagEncoding: String?
        get() {
            return if (!contains(":")) {
                null
            } else {
                val resParams = split(":").toTypedArray()
                resParams[0]
            }
        }

    /**
     * Takes the segment after the first colon and before any second colon, then cuts it at the
     * first comma; for example "n:v.title,none" gives "v.title".
     */
    private val String.tagName: String
        get() {
            var workingString = this
            if (workingString.contains(":")) {
                val resParams = workingString.split(":").toTypedArray()
                workingString = resParams[1]
            }
            return if (workingString.contains(",")) {
                val resParams = workingString.split(",").toTypedArray()
                resParams[0]
            } else {
                workingString
            }
        }

    /**
     * Stored under a "Settings." prefix; a null value resolves to an empty string through
     * SimpleValue.
     */
    fun addCSParam(csID: String?, vale: String?) {
        if (StringUtils.isNullOrEmpty(csID)) return
        dataResolver["Settings.$csID"] = SimpleValue(vale)
    }

    fun addLambda(tag: String, r: Resolvable) {
        if (StringUtils.isNullOrEmpty(tag)) return
        dataResolver[tag] = r
    }

    fun addParam(tag: String, vale: String?) {
        if (StringUtils.isNullOrEmpty(tag)) return
        dataResolver[tag] = SimpleValue(vale)
    }

    override fun dispose() {
        dataResolver.clear()
        super.dispose()
    }

    /**
     * Only String values are copied, and all other value types are skipped without notice.
     */
    fun fromMap(map: HashMap<String, Any>) {

        for (key in map.keys) {
            val obj = map[key]
            if (obj !is String) continue
            addParam(key, obj)
        }
    }

    /**
     * True when any brace pair exists, even if the registry has no entry for it.
     */
    fun isKeyPresent(str: String) : Boolean
    {
        return str.keys.size > 0;
    }

    /**
     * A null field removes its key, so a value from an earlier video does not remain.
     */
    fun loadParamsFromVideoMetadata(videoMetadata: VideoMetadataClean) {
        loadVideoMetadataSingleParam("v.id", videoMetadata.videoId)
        loadVideoMetadataSingleParam("v.title", videoMetadata.title)
        loadVideoMetadataSingleParam("v.eventid", videoMetadata.eventId)
        loadVideoMetadataSingleParam("v.assetstate", videoMetadata.assetState.toString())
        loadVideoMetadataSingleParam("v.timeCodeIn", videoMetadata.programDateTime)
        loadVideoMetadataSingleParam("v.mode360", videoMetadata.stereoMode.toString())
        // remove all custom attribute tags
        val rawRemaining: MutableCollection<String> = ArrayList<String>()
        // Matching keys are gathered first because removing them while iterating the map's key
        // view would fail; the prefix test is case-sensitive.
        for(item in dataResolver.keys) {
            if(item.startsWith("v.customAttributes."))
                rawRemaining.add(item)
        }
        for(item in rawRemaining) {
            removeParam(item)
        }
    }

    private fun loadVideoMetadataSingleParam(str: String, valu: String?) {
        if (StringUtils.isNullOrEmpty(str)) return

        if (valu == null) {
            removeParam(str)
        } else {
            addParam(str, valu)
        }
    }

    fun removeParam(tag: String?) {
        if (StringUtils.isNullOrEmpty(tag)) return
        if (dataResolver.containsKey(tag)) {
            dataResolver.remove(tag)
        }
    }

    /**
     * Clears everything, including counters, Settings entries and custom values, and creates a new
     * session ID on each call; context!! throws if context is null.
     */
    fun reset() {
        dataResolver.clear()

        addParam("diva.MajorVersion", "5")
        addParam("diva.MinorVersion", "4")
        addParam("diva.PatchVersion", "4")

        addParam("p.platform", "Android")
        addParam("p.device", DeviceInfo.getDeviceType(context!!))
        addParam("p.density", DeviceInfo.getDensityQualifier(context!!))
        addParam("Run.SessionID", UUID.randomUUID().toString())

        // The lambdas run on each resolution, so Random gives a new integer from 0 to 1000000
        // every time and Time gives whole seconds rounded from milliseconds.
        addLambda("Run.Random") {
            val x = (Math.random() * 1000000.0).roundToLong()
            x.toString()
        }

        addLambda("Run.Time") {
            val x = (System.currentTimeMillis() / 1000.0).roundToLong()
            x.toString()
        }

        addLambda("Run.TimeMillis") {
            val x = System.currentTimeMillis().toDouble().roundToLong()
            x.toString()
        }

        // The orientation is read at resolution time, so the value follows device rotation.
        addLambda("P.currentTemplate") {
            if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                "mobilePortrait"
            } else
                "mobileLandscape"
        }
    }

    /**
     * The tag text and the replacement are both taken literally. Only the first match is replaced,
     * so each occurrence in keys consumes one occurrence in the string.
     */
    private fun String.replaceInsensitive(old: String, new: String): String {
        return Pattern.compile(Pattern.quote(old),
            Pattern.CASE_INSENSITIVE).matcher(this).replaceFirst(Matcher.quoteReplacement(new));
    }

    /**
     * Values from the map override registry entries for this call only; the copy is discarded, and
     * only counters change state in dataResolver.
     */
    fun resolve(str: String, map: Map<String, String>): String {
        val local: MutableMap<String, Resolvable> = TreeMap(String.CASE_INSENSITIVE_ORDER)
        local.putAll(dataResolver)
        for (key in map.keys) local[key] = SimpleValue(map[key])

        val result = resolveString(str, local)
        local.clear()
        return result
    }

    fun resolve(str: String, tag: String, valu: String?): String {
        val local: MutableMap<String, Resolvable> = TreeMap(String.CASE_INSENSITIVE_ORDER)
        local.putAll(dataResolver)
        local[tag] = SimpleValue(valu)

        val result = resolveString(str, local)
        local.clear()
        return result
    }

    fun resolve(str: String?): String {
        return resolveString(str, dataResolver)
    }

    // Tags have the form {encoding:name,default}; values are URL-encoded unless the encoding is "n"
    private fun resolveString(baseString: String?, dict: Map<String, Resolvable>): String {
        if (baseString == null || StringUtils.isNullOrBlank(baseString)) return baseString ?: ""
        val keys = baseString.keys
        if (keys.size == 0) return baseString
        var workingString : String = baseString
        for (key in keys) {
            val strippedKey = key.substring(1, key.length - 1)
            val count = strippedKey.counter
            if (count != null) {
                // Counter values go in raw, with no URL encoding.
                workingString = workingString.replaceInsensitive(key, count.resolve())
                continue
            }

            val tag = strippedKey.tagName
            val encoding = strippedKey.tagEncoding
            val defaultValue = strippedKey.tagDefaultValue
            // A missing tag gets its default unencoded; for example "{v.id}" with no entry becomes
            // "undefined".
            if (!dict.containsKey(tag)) {
                workingString = workingString.replaceInsensitive(key, defaultValue)
                continue
            }

            val resolvable = dict[tag]
            if (resolvable == null) {
                workingString = workingString.replaceInsensitive(key, defaultValue)
            } else {
                try {
                    val resolvedString =
                        if (!StringUtils.isNullOrEmpty(encoding) && encoding!!.lowercase(Locale.getDefault()) == "n")
                            resolvable.resolve()
                        else
                            URLEncoder.encode(resolvable.resolve(), "UTF-8").replace("\\+".toRegex(), "%20")
                    workingString =
                        workingString.replaceInsensitive(key, resolvedString)
                } catch (ignored: Exception) {
                    workingString = workingString.replaceInsensitive(key, defaultValue)
                }
            }
        }
        return workingString
    }

    /**
     * As a fun interface, a Kotlin lambda can be passed to addLambda.
     */
    fun interface Resolvable {
        fun resolve(): String
    }

    /**
     * Iterates over a HashMap snapshot and keeps only SimpleValue entries, so lambdas and counters
     * are left out; the keys in the result are no longer case-insensitive.
     */
    fun toMap(): HashMap<String, Any> {
        val dict = HashMap<String, Any>()

        val alref: HashMap<String, Resolvable> = HashMap(dataResolver)
        for (key in alref.keys) {
            val pl = dataResolver[key] ?: continue
            if (pl is Counter || pl !is SimpleValue) {
                continue
            }

            dict[key] = pl.resolve()
        }

        return dict
    }
}
