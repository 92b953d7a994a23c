/*
 * Ad source choices: an on-demand asset with asset and media keys, a live asset with only an asset
 * key, or Empty.
 */
package app.clean

internal sealed class GoogleAdSource {
    data class GoogleVOD(val assetKey: String, val mediaKey: String): GoogleAdSource()
    data class GoogleLive(val assetKey: String): GoogleAdSource()
    object Empty : GoogleAdSource()
}
