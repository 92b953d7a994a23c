/*
 * Fills text templates whose {placeholders} name values held in a case-insensitive tag map. Each
 * tag maps to a ValueProvider, which may be a fixed string, a counter, a clock reading, a random
 * number or the screen orientation, and providers are asked again on every resolve. The
 * constructor fills the defaults through initDefaults, and setters, setAll and setVideoMetadata
 * then add, replace or remove tags. resolve reads the map directly, while resolveWithTag and
 * resolveWithMap overlay extra values on a temporary copy. Each placeholder splits into an
 * optional prefix, a key and a default, and values are URL-encoded unless the prefix is n.
 */
package com.renrovo.divacorelib.utils

import android.content.Context
import android.content.res.Configuration
import com.renrovo.divacorelib.models.VideoMetadataClean
import java.net.URLEncoder
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

class TemplateEngine {

    interface ValueProvider {
        fun resolve(): String
    }

    private class StaticValue(var value: String?) : ValueProvider {
        override fun resolve(): String {
            return value ?: ""
        }
    }

    /**
     * Yields current, then steps up by one until it equals limit, after which limit repeats; seed
     * 1 with limit 3 gives 1, 2, 3, 3.
     */
    private class CounterValue(var current: Int, var limit: Int) :
        ValueProvider {

        private fun next(): Int {
            val r = current
            if (current != limit) current++
            return r
        }

        override fun resolve(): String {
            return next().toString()
        }
    }

    private class SecondsTimeValue : ValueProvider {
        override fun resolve(): String {
            // Rounds to the nearest second, so 1500 ms yields 2.
            val sec = Math.round(System.currentTimeMillis() / 1000.0)
            return java.lang.Long.toString(sec)
        }
    }

    private class MillisTimeValue : ValueProvider {
        override fun resolve(): String {
            val sec = System.currentTimeMillis()
            return java.lang.Long.toString(sec)
        }
    }

    private class RandomValue : ValueProvider {
        override fun resolve(): String {
            // Rounding the product gives a whole number from 0 to 1000000.
            val sec = Math.round(Math.random() * 1000000)
            return java.lang.Long.toString(sec)
        }
    }

    /**
     * Keys compare without case, so "V.Title" and "v.title" name one tag, and a later set replaces
     * the earlier one.
     */
    private val tags: MutableMap<String, ValueProvider> = TreeMap(String.CASE_INSENSITIVE_ORDER)
    private val fallbackValue = "undefined"
    private var context: Context? = null

    constructor(context: Context?) {
        this.context = context
        initDefaults()
    }

    /**
     * A tag containing counter(a;seed;limit) gets a CounterValue stored in tags under its full
     * text, so every later use of the same text keeps counting, even when resolving through
     * resolveWithTag or resolveWithMap. The first number is matched but not used. Returns null
     * when the text holds no counter.
     */
    private fun getOrCreateCounter(_tag: String): ValueProvider? {
        // check if _tag is a counter
        val pattern =
            Pattern.compile("counter\\(([0-9]+);([0-9]|[1-9][0-9]*);([0-9]|[1-9][0-9]*)\\)", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(_tag)
        if (!matcher.find())
            return null

        var result = tags[_tag]
        if (result == null) {
            val seed = Integer.valueOf(matcher.group(2))
            val limit = Integer.valueOf(matcher.group(3))
            result = CounterValue(seed, limit)
            tags[_tag] = result
        }
        return result
    }

    /**
     * Lazy matching ends each placeholder at the first closing brace, and a repeated placeholder
     * is listed once per occurrence, braces included.
     */
    private fun findPlaceholders(template: String?): List<String> {
        val result = ArrayList<String>()
        if (isBlank(template)) return result

        val pattern = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(template)
        while (matcher.find()) {
            val part = matcher.group()
            result.add(part)
        }
        return result
    }

    /**
     * The default is the text after the first comma and before any second comma; without a comma
     * it is "undefined", and after a trailing comma it is empty.
     */
    private fun getSecondPart(keyName: String): String {
        var part2 = fallbackValue
        if (keyName.contains(",")) {
            val splitted = keyName.split(",").toTypedArray()
            part2 = if (splitted.size > 1) splitted[1] else ""
        }
        return part2
    }

    /**
     * The prefix is the text before the first colon, or null when there is no colon.
     */
    private fun getFirstPart(keyName: String): String? {
        var part1: String? = null
        if (keyName.contains(":")) {
            part1 = keyName.split(":").toTypedArray()[0]
        }
        return part1
    }

    /**
     * For "n:v.title,none" this yields "v.title": first the text after the first colon, up to any
     * second colon, then the text before the first comma.
     */
    private fun getKeyName(keyName: String): String {
        var finalKey = keyName
        if (finalKey.contains(":")) {
            finalKey = finalKey.split(":").toTypedArray()[1]
        }
        if (finalKey.contains(",")) {
            finalKey = finalKey.split(",").toTypedArray()[0]
        }
        return finalKey
    }

    fun setSetting(key: String?, value: String?) {
        if (isNullOrEmpty(key)) return
        // Settings are stored under "Settings." plus the key, so templates read them as
        // {Settings.key}.
        tags["Settings.$key"] = StaticValue(value)
    }

    fun setProvider(tag: String, provider: ValueProvider) {
        if (isNullOrEmpty(tag)) return
        tags[tag] = provider
    }

    fun setValue(tag: String, value: String?) {
        if (isNullOrEmpty(tag)) return
        tags[tag] = StaticValue(value)
    }

    fun removeTag(_tag: String?) {
        if (isNullOrEmpty(_tag)) return
        // As with every lookup in tags, removal ignores case.
        if (tags.containsKey(_tag)) tags.remove(_tag)
    }

    //Put if String and Not Null
    fun setAll(map: HashMap<String, Any?>) {
        // Non-string values, null included, are skipped and leave any existing tag of that name
        // untouched.
        for (k in map.keys) {
            val value = map[k]
            if (value is String) {
                setValue(k, value)
            }
        }
    }


    fun setContext(c: Context?) {
        context = c
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * Matches the placeholder as literal text, ignoring case, and replaces only its first
     * occurrence.
     */
    private fun replaceFirstLiteral(template: String, literal: String, replacement: String): String {
        val pattern = Pattern.compile(Pattern.quote(literal), Pattern.CASE_INSENSITIVE)
        // the replacement is inserted as plain text, so '$' and '\' in values are kept as they are
        return pattern.matcher(template).replaceFirst(Matcher.quoteReplacement(replacement))
    }

    fun hasPlaceholders(str: String): Boolean {
        return findPlaceholders(str).size > 0
    }

    /**
     * Placeholders are replaced in order of appearance, each at its first remaining occurrence, so
     * a repeated placeholder is resolved once per use: "{counter(0;1;3)}-{counter(0;1;3)}" gives
     * "1-2". A blank template is returned as given, and null becomes empty.
     */
    private fun resolveTemplate(template: String?, valueProviders: Map<String, ValueProvider>): String {
        if (isBlank(template))
            return template ?: ""

        var finalTemplate = template ?: ""

        val varsToBeReplaced = findPlaceholders(finalTemplate)

        if (varsToBeReplaced.size == 0) return finalTemplate
        for (k in varsToBeReplaced) {
            // Strips the surrounding braces.
            val finalKey = k.substring(1, k.length - 1)

            // check if finalKey is a counter
            var finalValue = getOrCreateCounter(finalKey)
            if (finalValue != null) {
                finalTemplate = replaceFirstLiteral(finalTemplate, k, finalValue.resolve())
                continue
            } else {
                val keyName = getKeyName(finalKey)
                val part1 = getFirstPart(finalKey)
                val defaultValue = getSecondPart(finalKey)

                // An unknown key, or one mapped to null, takes the default part.
                if (!valueProviders.containsKey(keyName)) {
                    finalTemplate = replaceFirstLiteral(finalTemplate, k, defaultValue)
                    continue
                }

                finalValue = valueProviders[keyName]
                if(finalValue == null){
                    finalTemplate = replaceFirstLiteral(finalTemplate, k, defaultValue)
                    continue
                }

                try {
                    val stringValue: String
                    // The n prefix inserts the value raw; otherwise "a b" becomes "a%20b".
                    if (!isNullOrEmpty(part1) && part1!!.lowercase(Locale.getDefault()) == "n")
                        stringValue = finalValue.resolve()
                    else
                        stringValue = URLEncoder.encode(finalValue.resolve(), "UTF-8")
                            .replace("\\+".toRegex(), "%20") //java puts whitespaces as '+' which is ok for social sharing but not for http params.. (in our case we need %20)

                    finalTemplate = replaceFirstLiteral(finalTemplate, k, stringValue)
                } catch (ex: Exception) {
                    finalTemplate = replaceFirstLiteral(finalTemplate, k, defaultValue)

                }

            }
        }

        return finalTemplate
    }

    fun resolve(template: String?): String {
        return resolveTemplate(template, tags)
    }

    /**
     * The copy keeps case-insensitive keys, so the added tag overrides a stored one written in any
     * case; the stored tags stay unchanged apart from any counters created along the way.
     */
    fun resolveWithTag(str: String, tag: String, value: String?): String {
        val dic = TreeMap<String, ValueProvider>(String.CASE_INSENSITIVE_ORDER)
        dic.putAll(tags)
        dic[tag] = StaticValue(value)
        val result = resolveTemplate(str, dic)
        dic.clear()
        return result
    }

    fun resolveWithMap(str: String, map: Map<String, String>): String {
        val dic = TreeMap<String, ValueProvider>(String.CASE_INSENSITIVE_ORDER)
        dic.putAll(tags)

        // Map entries become fixed values that override stored tags of the same name.
        for (s in map.entries) {
            val k = s.key
            val v = s.value
            dic[k] = StaticValue(v)
        }
        val result = resolveTemplate(str, dic)
        dic.clear()
        return result
    }

    /**
     * A null field removes its tag, so stale values from an earlier video do not linger;
     * afterwards every tag starting with "v.customAttributes." is dropped.
     */
    fun setVideoMetadata(videoMetadata: VideoMetadataClean) {
        putOrRemove("v.id", videoMetadata.videoId)
        putOrRemove("v.title", videoMetadata.title)
        putOrRemove("v.eventid", videoMetadata.eventId)
        putOrRemove("v.assetstate", videoMetadata.assetState.toString())
        putOrRemove("v.timeCodeIn", videoMetadata.programDateTime)
        putOrRemove("v.mode360", videoMetadata.stereoMode.toString())

        // Keys are gathered first because removing entries while iterating over tags.keys would
        // break the iteration.
        val keysToRemove: ArrayList<String> = ArrayList()
        for (k in tags.keys) {
            if (k.startsWith("v.customAttributes."))
                keysToRemove.add(k)
        }
        for (key in keysToRemove) {
            removeTag(key)
        }
    }

    private fun putOrRemove(tag: String, value: String?) {
        if (isNullOrEmpty(tag)) return
        if (value == null)
            removeTag(tag)
        else
            setValue(tag, value)
    }


    /**
     * Clears every tag, including settings, counters and video values, before writing the
     * defaults. It needs a non-null context, since device type and density are read from it.
     */
    fun initDefaults() {
        tags.clear()

        // Properties
        setValue("p.platform", "Android")
        setValue("p.device", getDeviceType(context!!))
        setValue("p.density", getDensityQualifier(context!!))

        // Run Parameters
        setValue("Run.SessionID", UUID.randomUUID().toString())
        // These providers are read again on every resolve, unlike the session ID, which stays
        // fixed until initDefaults runs again.
        setProvider("Run.Random", RandomValue())
        setProvider("Run.Time", SecondsTimeValue())
        setProvider("Run.TimeMillis", MillisTimeValue())

        // Player
        setProvider("P.currentTemplate", object : ValueProvider{
            override fun resolve(): String {
                // Reads the orientation from whichever context is current at resolve time, so a
                // later setContext changes the result.
                return if (getContext()!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                    "mobilePortrait"
                else
                    "mobileLandscape"
            }
        })
    }

    /**
     * Returns only fixed values and leaves out counters and other providers; keys keep the case
     * they were stored with.
     */
    fun getAllValues(): HashMap<String, Any> {
        val values = hashMapOf<String , Any>()
        val keys: HashMap<String, ValueProvider> = HashMap()
        keys.putAll(tags)
        for (k in keys.keys) {
            val vp = tags[k]

            if(vp != null &&
                vp !is CounterValue
                && vp is StaticValue){
                values[k] = vp.resolve()
            }
        }

        return values
    }
}
