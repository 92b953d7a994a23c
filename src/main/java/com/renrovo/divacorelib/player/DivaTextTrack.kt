/*
 * Describes one closed-caption track by an id and a language, and builds these tracks from player
 * formats or JSON. selectTextTracks keeps the formats whose MIME type names vtt or ttml and turns
 * each into a track through fromFormat. When there are none, it returns the single default track
 * if a CEA-608 format is present, and an empty list otherwise. The empty track stands for captions
 * turned off, and getLabel uses it to choose the "disabled" message.
 */
package com.renrovo.divacorelib.player

import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.DictionaryClean
import java.util.Locale
import com.google.android.exoplayer2.Format
import org.json.JSONObject

data class DivaTextTrack(val id: String, val language: String) {
  override fun toString(): String {
    return "DivaTextTrack(id=$id, language=$language)"
  }

  companion object {
    private val EMPTY = DivaTextTrack("", "")
    private val DEFAULT = DivaTextTrack("d3608", "d3608")

    val default: DivaTextTrack
      get() = DEFAULT

    val empty: DivaTextTrack
      get() = EMPTY

    fun getLabel(track: DivaTextTrack, dictionary: DictionaryClean): String {
      // Data-class equality is used here, so any track built with two empty strings also gets the
      // disabled label.
      return if (track == EMPTY)
        dictionary.getMessageOrPlaceholder("diva_cc_disabled")
      else
        dictionary.getMessageOrPlaceholder("diva_cc_" + track.id)
    }

    fun selectTextTracks(formats: List<Format>, selectionMethod: ClosedCaptionSelectionMethod): List<DivaTextTrack> {
      val subtitles = arrayOf("vtt", "ttml")

      val subtitleFormats = formats.filter { format ->
        val mediaCodec = format.sampleMimeType
        // A null MIME type counts as not a subtitle. The match is by substring, so "text/vtt" or
        // "application/ttml+xml" both qualify.
        mediaCodec?.lowercase(Locale.getDefault())?.let { mediaCode ->
          subtitles.any { mediaCode.contains(it) }
        } ?: false
      }

      return if (subtitleFormats.isNotEmpty()) {
        // Formats that fromFormat rejects are dropped, so this list can be empty even when
        // subtitle formats exist.
        subtitleFormats.mapNotNull { fromFormat(it, selectionMethod) }
      } else {
        val containsEia608Format = formats.any { format ->
          val mediaCodec = format.sampleMimeType
          mediaCodec?.lowercase(Locale.getDefault()) == "application/cea-608"
        }

        if (containsEia608Format) {
          listOf(default)
        } else {
          listOf()
        }
      }
    }

    fun fromJson(json: JSONObject): DivaTextTrack? {
      val id = json.optString("id")
      // Returns null when either key is missing or empty, since optString gives an empty string in
      // that case.
      if (id.isEmpty()) return null
      val language = json.optString("language")
      if (language.isEmpty()) return null

      return DivaTextTrack(id, language)
    }

    fun fromFormat(format: Format, selectionMethod: ClosedCaptionSelectionMethod): DivaTextTrack? {
      if (selectionMethod == ClosedCaptionSelectionMethod.lang && (format.language == null || format.language?.isEmpty() == true)) return null
      if (selectionMethod == ClosedCaptionSelectionMethod.title && (format.label == null || format.label?.isEmpty() == true)) return null

      // With lang, the id equals the language. With title, the id is the label, and the language
      // may still be empty.
      val id = if (selectionMethod == ClosedCaptionSelectionMethod.lang) (format.language ?: "") else (format.label ?: "")
      val language = format.language ?: ""

      return DivaTextTrack(id, language)
    }
  }
}
