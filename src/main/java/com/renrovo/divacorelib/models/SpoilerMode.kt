/*
 * Enumerates five spoiler modes whose camel-case value serves both as the Gson JSON name and as
 * the toString output, and encode and decode convert between entries and those strings.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName", "DeferredResultUnused", "unused", "unused")
enum class SpoilerMode(val value: String) {

  @SerializedName("notSpoiled") notSpoiled("notSpoiled"),
  @SerializedName("highlights") highlights("highlights"),
  @SerializedName("chapterNotSpoiled") chapterNotSpoiled("chapterNotSpoiled"),
  @SerializedName("chapterAndDurationNotSpoiled") chapterAndDurationNotSpoiled("chapterAndDurationNotSpoiled"),
  @SerializedName("chapterDurationAndSeekbarNotSpoilded") chapterDurationAndSeekbarNotSpoilded("chapterDurationAndSeekbarNotSpoilded");

  override fun toString(): String = value

  companion object {
    /**
     * Returns null for any value that is not a SpoilerMode.
     */
    fun encode(value: Any?) = (value as? SpoilerMode)?.toString()
    fun decode(value: Any?): SpoilerMode? {
      value?.run {
        val string = toString().lowercase()
        // Compares lowercased text, so "CHAPTERNOTSPOILED" matches chapterNotSpoiled, and null or
        // unmatched input falls through to null.
        values().firstOrNull { this == it || string == it.toString().lowercase() }
            ?.run {
              return this
            }
      }
      return null
    }
  }
}
