/*
 * Wraps a single non-null vocabularySource string for translation settings.
 */
package com.renrovo.divaboadapter.settings.model

data class Translations(
        val vocabularySource : String
)
