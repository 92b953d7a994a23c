/*
 * Builds the download stack's objects from injected dependencies, one factory method per object,
 * and keeps no state beyond the two constructor values. The outputs feed each other: the database
 * yields the DAO, while createRemainingStorageRule and createDownloadProviderIdMapper produce the
 * StorageSpaceRule and AccountIdMapper that createDownloadManager takes. The same mapper also goes
 * to createDownloadRepository. The notification styling and activity class held by the module
 * reach only the repository.
 */
package app.di

import android.content.Context
import app.download.db.DownloadDao
import app.download.di.DownloadManagerFacade
import app.download.di.ExoDownloadManager
import app.download.di.NotificationStyling
import app.download.di.StorageSpaceRule
import app.download2.DownloadRequestManager
import app.download3.AccountIdMapper
import app.download3.DownloadActions
import app.download3.DownloadCacheProvider
import app.network.NetworkStatusStore
import axis.android.sdk.client.account.AccountActions
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.base.network.AxisHttpClient
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.itementry.ItemActions
import axis.android.sdk.downloads.db.DownloadDatabase

/**
 * Download manager module
 */
class DownloadModule(private val notificationStyling: NotificationStyling, private val activityClass: Class<*>) {
    /**
     * Passes every argument straight through, in the same order, to DownloadActions and adds
     * nothing of its own. The storage rule and id mapper it takes are the ones this module's own
     * factories produce.
     */
    fun createDownloadManager(
        context: Context,
        exoPlayerDownloadManagerProvider: ExoDownloadManager,
        downloadModel: DownloadRequestManager,
        accountContentHelper: AccountContentHelper,
        downloadProviderIdMapper: AccountIdMapper,
        sessionManager: SessionManager,
        connectivityModel: NetworkStatusStore,
        httpClient: AxisHttpClient,
        remainingStorageRule: StorageSpaceRule,
        accountActions: AccountActions,
        itemActions: ItemActions,
        contentActions: ContentActions): DownloadActions {
        return DownloadActions(
            context,
            exoPlayerDownloadManagerProvider,
            downloadModel,
            accountContentHelper,
            downloadProviderIdMapper,
            sessionManager,
            connectivityModel,
            httpClient,
            remainingStorageRule,
            accountActions,
            itemActions,
            contentActions
        )
    }

    /**
     * The L suffix makes the product a Long: 250 × 1024 × 1024 = 262,144,000 bytes.
     */
    fun createRemainingStorageRule(): StorageSpaceRule {
        // 250 MB, expressed in bytes
        return StorageSpaceRule(250L * 1024 * 1024)
    }

    /**
     * Needs the database returned by provideDownloadDatabase, so the database must be built before
     * the DAO is obtained.
     */
    fun provideDownloadDao(downloadDatabase: DownloadDatabase): DownloadDao {
        return downloadDatabase.downloadDao()
    }

    fun provideDownloadDatabase(context: Context): DownloadDatabase {
        return DownloadDatabase.getInstance(context)
    }

    fun createDownloadProviderIdMapper(accountContentHelper: AccountContentHelper): AccountIdMapper {
        return AccountIdMapper(accountContentHelper)
    }

    fun createDownloadRepository(
        sessionManager: SessionManager,
        downloadModel: DownloadRequestManager,
        downloadProviderIdMapper: AccountIdMapper,
        accountContentHelper: AccountContentHelper): DownloadManagerFacade {
        // This is the only place the module's notificationStyling and activityClass are used. In
        // the argument order they sit between the session manager and the download model.
        return DownloadCacheProvider(
            sessionManager,
            notificationStyling, activityClass,
            downloadModel, downloadProviderIdMapper, accountContentHelper)
    }

    companion object {
    }
}
