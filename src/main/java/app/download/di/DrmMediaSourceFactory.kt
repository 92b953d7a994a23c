package app.download.di

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

/**
 * Builds the DownloadHelper that reads a stream's manifest through the download cache. A license
 * URL makes the item Widevine protected, with the token sent as its Authorization header.
 */
class DrmMediaSourceFactory(
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val context: Context,
    private val renderersFactory: RenderersFactory
) {

    fun create(url: String, token: String, drmLicenseUrl: String): DownloadHelper {
        val mediaItem = MediaItem.Builder().setUri(url)
        if (drmLicenseUrl.isNotEmpty()) {
            mediaItem.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(drmLicenseUrl)
                    .setLicenseRequestHeaders(mapOf("Authorization" to token))
                    .build()
            )
        }
        return DownloadHelper.forMediaItem(context, mediaItem.build(), renderersFactory, cacheDataSourceFactory)
    }
}
