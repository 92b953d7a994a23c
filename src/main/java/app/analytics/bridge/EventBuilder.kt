package app.analytics.bridge

import org.json.JSONArray

/**
 * Shapes a network event by the remote collection config: a JSON array naming the optional
 * attributes (request and response bodies and headers) that may be sent. The other attributes
 * always go.
 */
object EventBuilder {
    private val optionalAttributes = setOf("rqb", "rqh", "rsb", "rsh")

    fun containsAttribute(attribute: String, config: JSONArray): Boolean {
        for (i in 0 until config.length()) {
            if (config.optString(i) == attribute) return true
        }
        return false
    }

    fun collectAttributes(event: Map<String, Any?>, config: JSONArray): HashMap<String, Any> {
        val collected = HashMap<String, Any>()
        for ((key, value) in event) {
            if (value != null && (key !in optionalAttributes || containsAttribute(key, config))) {
                collected[key] = value
            }
        }
        return collected
    }
}
