/*
 * Formats an asset label such as "[42] Final", where a null id or title becomes empty.
 */
package conviva

fun PlaybackFields.assetTitle() = "[${assetId ?: ""}] ${title ?: ""}"
