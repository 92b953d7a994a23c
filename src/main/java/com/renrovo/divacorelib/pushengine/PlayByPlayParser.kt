/*
 * Turns one JSON play-by-play item into a PlayByPlay. parse checks the envelope and picks the
 * message type, then passes Body to parseBody, which builds the body class for that type. The two
 * private JSONObject helpers return null for absent keys, so optional body fields stay null
 * instead of taking org.json defaults.
 */
package com.renrovo.divacorelib.pushengine

import com.renrovo.divacorelib.utils.DateParser
import org.json.JSONObject

/**
 * Reads one play-by-play item of a push collection: the envelope (Id, TimeCode, Type, RefBody)
 * and its Body by type. Null when the envelope has no id or no valid timecode.
 */
object PlayByPlayParser {
    fun parse(json: JSONObject): PlayByPlay? {
        // optString gives an empty string for a missing Id, so an absent id and an empty one both
        // drop the item.
        val id = json.optString("Id").takeIf { it.isNotEmpty() } ?: return null
        val timecode = DateParser.parseIsoDate(json.optString("TimeCode"), null) ?: return null
        // Type is matched to enum names ignoring case, so "pbp" gives PBP. A missing or unknown
        // Type becomes UNKNOWN instead of failing the item.
        val type = PushMessageType.values().firstOrNull { it.name.equals(json.optString("Type"), true) } ?: PushMessageType.UNKNOWN
        // A missing or non-object Body leaves body null, and so does the UNKNOWN type through
        // parseBody.
        val body = json.optJSONObject("Body")?.let { parseBody(type, it) }
        return PlayByPlay(id, timecode, type, json.optString("RefBody"), body)
    }

    private fun parseBody(type: PushMessageType, b: JSONObject): PushBody? = when (type) {
        // Priority is read only when the key exists, so an absent Priority stays null rather than
        // becoming 0. An absent SeekOffset does become 0 through optLong.
        PushMessageType.PBP, PushMessageType.COM -> PlayByPlayBodyPbpCom(b.optString("Type"), b.optString("Text"),
            b.optLong("SeekOffset"), b.optString("GameTime"), b.optStringOrNull("Mode"), b.optStringOrNull("Opponent"),
            if (b.has("Priority")) b.optInt("Priority") else null, b.optStringOrNull("VideoRef"), b.optStringOrNull("VideoRefVersion"),
            b.optStringList("VideoRefPlatforms"), b.optStringList("Video360Platforms"))
        // The two short names use optString, so missing ones become empty strings, while the other
        // SRM fields become null.
        PushMessageType.SRM -> PlayByPlayBodySrm(b.optStringOrNull("ScoreA"), b.optStringOrNull("ScoreB"),
            b.optStringOrNull("AggregateScoreA"), b.optStringOrNull("AggregateScoreB"), b.optStringOrNull("OpponentNameA"),
            b.optStringOrNull("OpponentNameB"), b.optString("OpponentShortNameA"), b.optString("OpponentShortNameB"),
            b.optStringOrNull("OpponentCodeA"), b.optStringOrNull("OpponentCodeB"))
        PushMessageType.CHP -> PlayByPlayBodyChp(b.optStringOrNull("Title"), b.optStringOrNull("Subtitle"))
        PushMessageType.ALERT -> PlayByPlayBodyAlert.parse(b)
        PushMessageType.UNKNOWN -> null
    }

    /**
     * Returns null both for a missing key and for an explicit JSON null.
     */
    private fun JSONObject.optStringOrNull(name: String): String? = if (has(name) && !isNull(name)) optString(name) else null

    /**
     * Null when the key is missing or is not an array; each element is read with optString.
     */
    private fun JSONObject.optStringList(name: String): ArrayList<String>? =
        optJSONArray(name)?.let { a -> ArrayList((0 until a.length()).map { a.optString(it) }) }
}
