/*
 * Turns a JSON push message into a ShopData record, or returns null if the message is not a valid
 * shop item. parse first passes the whole message to parseHead, which checks the envelope: Id,
 * TimeCode, Type and Body. If any check fails, nothing is read from Body. parse then reads the
 * item fields from Body. It rejects a companion action that has no extId, and otherwise fills
 * absent values with defaults instead of failing.
 */
package com.renrovo.divamobilelib.services.PushEngine

import com.renrovo.divamobilelib.events.Quint
import com.renrovo.divamobilelib.utils.DateParser
import com.renrovo.divamobilelib.utils.TimeParser
import org.json.JSONObject
import java.util.Date

/**
 * Holds one shop message that passed validation; expireDate and extId are the only fields that may
 * be null.
 */
data class ShopData(
    val id: String,
    val timeCode: Date,
    val type: String,
    val refBody: String,
    val expireDate: Date?,
    val displayDuration: Long,
    val extId: String?,
    val title: String,
    val description: String,
    val imageUrl: String,
    val actionIcon: String,
    val actionText: String,
    val actionType: ActionType,
    val actionUrl: String,
    val template: String,
    val position: String
)
{
    companion object {
        /**
         * Returns null unless the envelope has a non-empty Id, an ISO TimeCode that parses, a
         * Type equal to "shop" ignoring case, and a Body object. The Type keeps its original casing.
         */
        private fun parseHead(json: JSONObject) : Quint<String, Date, String /*type*/, String /*refBody*/, JSONObject /*Body*/>? {
            // optString returns an empty string for a missing key, so takeIf rejects both a
            // missing Id and an empty one.
            val id = json.optString("Id").takeIf { it.isNotEmpty() } ?: return null
            val strTimeCode = json.optString("TimeCode")
            val timeCode = DateParser.parseIsoDate(strTimeCode, null) ?: return null
            val type = json.optString("Type").takeIf { it.equals("shop", true) } ?: return null
            // RefBody is not validated, so it may be empty.
            val refBody = json.optString("RefBody")
            val body = json.optJSONObject("Body") ?: return null

            return Quint(id, timeCode, type, refBody, body)
        }

        fun parse(json: JSONObject): ShopData? {
            // The destructuring uses Quint's component functions in order; an invalid envelope
            // ends parsing here.
            val (id, timeCode, type, refBody, body) = parseHead(json) ?: return null
            val actionTypeRaw = body.optString("actionType")
            val actionType = ActionType.parse(actionTypeRaw)
            val extId = body.optString("extId").takeIf { it.isNotEmpty() }
            // A companion action must carry an extId; for example, an extId of "" becomes null
            // above, so that message is rejected.
            if (actionType == ActionType.companion && extId == null)
                return null
            // An absent or unparsable expireDate stays null and does not reject the message.
            val expireDate = DateParser.parseIsoDate(body.optString("expireDate"), null)
            // When parseToMillis returns null, displayDuration becomes Long.MAX_VALUE rather than
            // failing the parse.
            val displayDuration = TimeParser.parseToMillis(body.optString("displayDuration"), false, 1) ?: Long.MAX_VALUE
            // These text fields are stored without checks and may be empty.
            val title = body.optString("title")
            val description = body.optString("description")
            val imageUrl = body.optString("imageUrl")
            val actionIcon = body.optString("actionIcon")
            val actionText = body.optString("actionText")
            val actionUrl = body.optString("actionUrl")
            val template = body.optString("template")
            val position = body.optString("position")

            return ShopData(
                id,
                timeCode,
                type,
                refBody,
                expireDate,
                displayDuration,
                extId,
                title,
                description,
                imageUrl,
                actionIcon,
                actionText,
                actionType,
                actionUrl,
                template,
                position
            )
        }
    }
}
