package com.renrovo.divacorelib.pushengine

import org.json.JSONObject
import java.util.Date

/**
 * Built by PushMessageParser. t falls back to the time of parsing.
 */
internal class PushMessage (
    val t: Date,
    val s: String,
    val k: String,
    val i: JSONObject)
