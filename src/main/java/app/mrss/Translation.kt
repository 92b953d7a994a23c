/*
 * One language's title and description for a media item; either may be null.
 */
package app.mrss

data class Translation(
    val languageCode: String,
    val title: String?,
    val description: String?
)
