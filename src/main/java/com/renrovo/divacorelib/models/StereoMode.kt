/*
 * Defines the stereo modes none, monoscopic and updown, whose value is both the Gson JSON name and
 * the toString result, plus encode and a case-insensitive decode.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName", "unused", "unused")
enum class StereoMode (val value: String) {

  @SerializedName("none") none("none"),
  @SerializedName("monoscopic") monoscopic("monoscopic"),
  @SerializedName("updown") updown("updown");

  override fun toString(): String = value

  companion object {
    fun encode(value: Any?) = (value as? StereoMode)?.toString()
    fun decode(value: Any?): StereoMode? {
      value?.run {
        val string = toString().lowercase()
        // An entry passed in matches itself and strings match ignoring case, so "UpDown" gives
        // updown, while anything else returns null.
        values().firstOrNull { this == it || string == it.toString().lowercase() }
            ?.run {
              return this
            }
      }
      return null
    }
  }
}
