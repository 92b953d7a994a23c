/*
 * Models a caption choice as an id and a language, built from player formats or from JSON.
 * fromExoFormats prefers formats whose MIME type names a VTT or TTML container and turns each one
 * through trackSelection. Only when there are none does it fall back to a single fixed CEA-608
 * entry. displayName looks up the dictionary under a key made from the track id, and the empty
 * disabled track has its own key.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.DictionaryClean

import app.clean.getMessageOrPlaceholder

import java.util.Locale

import com.google.android.exoplayer2.Format
import org.json.JSONObject

data class TextTrack(val id: String, val language: String) {

    companion object {
        /**
         * Data class equality means any TextTrack("", "") counts as disabled.
         */
        val disabled = TextTrack("", "");
        val cc608Track = TextTrack("d3608", "d3608")
        fun displayName(track: TextTrack, dictionary: DictionaryClean) : String {
            return if(track == disabled) dictionary.getMessageOrPlaceholder("diva_cc_disabled") else dictionary.getMessageOrPlaceholder("diva_cc_${track.id}")
        }

        /**
         * With lang, the language becomes the id; with any other method, the label does. For
         * example language "en" and label "English" with title give TextTrack("English", "en").
         * Only lang and title return null on an empty field, so other methods can produce an empty
         * id.
         */
        fun trackSelection(format: Format, method: ClosedCaptionSelectionMethod): TextTrack? {
            if (method == ClosedCaptionSelectionMethod.lang && format.language.isNullOrEmpty())
                return null
            if (method == ClosedCaptionSelectionMethod.title && format.label.isNullOrEmpty())
                return null

            val id = when (method) {
                ClosedCaptionSelectionMethod.lang -> {
                    format.language ?: ""
                }
                else -> {
                    format.label ?: ""
                }
            };
            // The language is always format.language, whatever the selection method.
            val ml = format.language ?: ""
            return TextTrack(id, ml)
        }

        fun fromExoFormats(formats: List<Format>, selectionMethod: ClosedCaptionSelectionMethod) :  List<TextTrack> {
            val textContainers = arrayOf("vtt", "ttml");

            // Matches case-insensitively on the MIME type containing the container name, as in
            // "text/vtt".
            val candidates = formats
                .filter { formaFilt ->
                    val formaFiltLC = formaFilt.sampleMimeType?.lowercase(Locale.getDefault())
                    textContainers.any {container -> formaFiltLC != null && formaFiltLC.contains(container) }}
            if(candidates.isNotEmpty()) {
                // Formats lacking the chosen field are dropped, so the list can be empty even
                // though candidates existed, and then no CEA-608 fallback is tried.
                return candidates.mapNotNull {
                    trackSelection(it, selectionMethod)
                }
            }
            val embedded608 =
                formats.firstOrNull { it.sampleMimeType?.lowercase(Locale.getDefault()) == "application/cea-608" }
            if(embedded608 != null) {
                return listOf(cc608Track)
            }
            return emptyList()
        }

        fun fromJSON(json: JSONObject) : TextTrack? {
            // optString returns an empty string for a missing key, and both fields are required.
            val id = json.optString("id")
            if (id.isEmpty()) {
                return null
            }
            val language = json.optString("language")
            if (language.isEmpty()) {
                return null
            }
            return TextTrack(id, language)
        }

    }
}
