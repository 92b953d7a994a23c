package com.renrovo.divacorelib.pushengine

import org.json.JSONObject
import java.util.Date

/**
 * Built by PushMessageParser. timestamp falls back to the time of parsing.
 */
internal class PushMessage (
    val timestamp: Date,
    val source: String,
    val key: String,
    val payload: JSONObject)
