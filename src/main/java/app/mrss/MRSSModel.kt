/*
 * Holds one feed media item as an immutable value with defaults for every field; localize derives
 * a translated copy and leaves the original unchanged.
 */
package app.mrss

import java.util.Date

data class MRSSModel(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val label: String = "",
    val live: Boolean? = null,
    val is360: Boolean = false,
    val mode360: ProjectionMode = ProjectionMode.MONOSCOPIC,
    val link: String = "",
    val videoImage: String? = null,
    val videoThumbnail: String? = null,
    val pubDate: Date? = null,
    val translations: List<Translation> = emptyList(),
    val adBadge: Boolean = false,
    val ccBadge: Boolean = false
) {
    val idText get() = id
    val titleText get() = title
    val descriptionText get() = description

    fun localize(locale: String): MRSSModel {
        // Case is ignored, so "EN" matches a translation coded "en", and only the first match is
        // used.
        val translation = translations.firstOrNull { translation ->
            translation.languageCode.equals(locale, ignoreCase = true)
        }
        // Each field falls back on its own, so a translation with only a title keeps the base
        // description.
        val localizedTitle = translation?.title ?: title
        val localizedDescription = translation?.description ?: description
        return copy(title = localizedTitle, description = localizedDescription)
    }
}
