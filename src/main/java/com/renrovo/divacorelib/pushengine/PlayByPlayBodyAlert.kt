/*
 * Builds an alert body from a push JSON object. parse requires Text, SeekTime and VideoId, and
 * turns the reserved AlertBack type into generic, so parsed alerts never carry it. SeekTime is
 * stored as epoch milliseconds.
 */
package com.renrovo.divacorelib.pushengine

import com.renrovo.divacorelib.utils.DateParser
import org.json.JSONObject

data class PlayByPlayBodyAlert(
    val type: String,
    val text: String,
    val detail: String?,
    val gameTime: String?,
    val seekTime: Long,
    val videoId: String,
    val eventId: String?,
    val validity: Long
): PushBody() {
    val typeValue get() = type
    val textValue get() = text
    val detailValue get() = detail
    val gameTimeValue get() = gameTime
    val seekTimeValue get() = seekTime
    val videoIdValue get() = videoId
    val eventIdValue get() = eventId
    val validityValue get() = validity

    companion object FACTORY {

        /**
         * Only direct construction can give a body this type; isReservedType matches it
         * case-sensitively.
         */
        private val TYPE = "AlertBack"

        fun getReservedType(): String {
            return TYPE
        }

        fun isReservedType(body: PlayByPlayBodyAlert): Boolean {
            return body.type == getReservedType()
        }

        @Throws(Exception::class)
        fun readMandatoryString(jsonObject: JSONObject, name: String): String {
            val mandatoryString = jsonObject.optString(name)
            if (mandatoryString.isNullOrEmpty()) {
                throw Exception("$name is mandatory")
            }
            return mandatoryString
        }

        @Throws(Exception::class)
        fun parse(json: JSONObject): PlayByPlayBodyAlert {
            // Example: "Goal" stays "Goal", while an empty or missing type and "alertback" all
            // become "generic".
            val type = json.optString("Type").let { rawType ->
                if (rawType.isNotEmpty() && !rawType.equals(getReservedType(), ignoreCase = true)) {
                        rawType
                } else {
                    "generic"
                }
            }

            if (type.equals(getReservedType(), ignoreCase = true)) {
                throw Exception("Can't use reserved ${getReservedType()} type")
            }

            val text = readMandatoryString(json, "Text")
            // Detail, GameTime and EventId become empty strings, not null, when their keys are
            // absent.
            val detail = json.optString("Detail")
            val gameTime = json.optString("GameTime")
            // An unparseable SeekTime returns null here, and the !! then throws
            // NullPointerException.
            val seekDate = DateParser.parseIsoDate(readMandatoryString(json, "SeekTime"), null)!!
            val seekTime = seekDate.time
            val videoId = readMandatoryString(json, "VideoId")
            val eventId = json.optString("EventId")
            // Missing or negative validity falls back to two minutes
            val validity = DateParser.parseToMillis(json.optString("Validity"))?.takeIf { it >= 0L } ?: 120 * 1000L
            return PlayByPlayBodyAlert(type, text, detail, gameTime, seekTime, videoId, eventId, validity)
        }
    }
}
