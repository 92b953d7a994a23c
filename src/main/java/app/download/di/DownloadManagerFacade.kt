package app.download.di

import android.content.Context
import app.model4.CachedContent
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey

/**
 * What the download engine and its service need from the app: notification styling, the activity
 * a notification opens, the stored requests, the quality preference and the saved engine requests.
 */
interface DownloadManagerFacade {
    val manager: NotificationStyling
    val serviceClass: Class<*>

    fun setStreamKeys(providerId: String, streamKeys: List<StreamKey>)

    fun getDownload(providerId: String): CachedContent?

    fun isReady(): Boolean

    fun removeDownload(context: Context, url: String)

    fun startDownload(context: Context, requestUrl: String, downloadRequest: DownloadRequest)
}
