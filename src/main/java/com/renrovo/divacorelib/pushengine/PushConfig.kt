/*
 * Push settings produced by PushConfigParser, which UrlBuilder reads to assemble request URLs.
 */
package com.renrovo.divacorelib.pushengine

internal class PushConfig (
    val cacheEnabled: Boolean,
    val root: String,
    val scopeSplitPattern: String,
    val scopes: Map<String, String>,
    val timeouts: Map<String, Int>,
    val paths: Map<String, String>
)
