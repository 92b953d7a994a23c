/*
 * Holds one overlay's id, its time code and its track id.
 */
package com.renrovo.divamobilelib.services.PushEngine

import java.util.Date

data class DataOverlay(val id: String, val timeCode: Date, val trackId: String)
