/*
 * Adapts the app's stored download requests and session settings to the DownloadManagerFacade
 * interface. Lookups first strip the user id from a provider id with the injected mapper, then
 * read the stored request. setStreamKeys writes keys back through the same store. Starting and
 * removing downloads is handed to DownloadCacheHelper, keyed by URL.
 */
package app.download3

import android.content.Context
import app.download.DownloadQuality
import app.download.di.DownloadManagerFacade
import app.download.di.NotificationStyling
import app.download2.DownloadRequestManager
import app.model4.CachedContent
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.account.SessionManager
import axis.log.LogManager
import com.renrovo.divamobilelib.utils.DownloadCacheHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.offline.DownloadRequest
class DownloadCacheProvider(
    private val sessionManager: SessionManager,
    private val notificationStyling: NotificationStyling,
    private val activityClass: Class<*>,
    private val downloadModel: DownloadRequestManager,
    private val downloadProviderIdMapper: AccountIdMapper,
    private val accountContentHelper: AccountContentHelper,
) : DownloadManagerFacade {

    override val manager: NotificationStyling
        get() = this.notificationStyling

    override val serviceClass: Class<*>
        get() = activityClass

    override fun setStreamKeys(providerId: String, streamKeys: List<StreamKey>) {
        // A request must already be saved under the stripped id. Otherwise the keys are dropped
        // and only a debug line is logged.
        val download = getDownload(providerId)
        if (download != null) {
            download.source.setStreamKeys(streamKeys)
            downloadModel.saveRequest(download)
        } else {
            LogManager.getDefaultLogger().debug("Unable to save stream metadata to the database")
        }
    }

    override fun getDownload(providerId: String): CachedContent? {
        val strippedDownloadProviderId = downloadProviderIdMapper.stripUserId(providerId)
        return downloadModel.getRequest(strippedDownloadProviderId)
    }

    override fun isReady(): Boolean {
        // Reports ready only when the session's download quality is HIGH; any other quality gives
        // false.
        return sessionManager.downloadQuality == DownloadQuality.HIGH
    }

    override fun removeDownload(context: Context, url: String) {
        DownloadCacheHelper.removeRequest(context, url)
    }

    override fun startDownload(context: Context, requestUrl: String, downloadRequest: DownloadRequest) {
        DownloadCacheHelper.saveRequest(context, requestUrl, downloadRequest)
    }
}
