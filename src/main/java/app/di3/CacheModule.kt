/*
 * Builds the offline-download stack: a cache, an HTTP source factory carrying the user agent, a
 * database provider, a cache-backed data source factory, a download manager, a DRM media source
 * factory and the download tracker. The module keeps only the user agent and stores no result. A
 * caller that wants one shared Cache, DatabaseProvider or HttpDataSource.Factory must build it
 * once and pass that same instance to every provider that takes it. The parameters fix the order
 * of calls: cache, database and HTTP factory first, then the manager and the cache data source
 * factory, then the DRM factory, and the tracker last.
 */
package app.di3

import android.content.Context
import app.download.di.DrmMediaSourceFactory
import app.download.di.DownloadManagerFacade
import app.download.di.ExoDownloadManager
import app.download.di.StorageSpaceRule
import com.renrovo.divamobilelib.utils.DownloadCacheHelper
import java.util.concurrent.Executors
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource.Factory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
class CacheModule(private val userAgent: String) {

    /**
     * Whatever DownloadCacheHelper returns for this context is passed through unchanged.
     */
    fun provideCache(context: Context): Cache {
        return DownloadCacheHelper.getCache(context)
    }

    fun provideHttpDataSourceFactory(): HttpDataSource.Factory {
        // Each call gives a new factory, and every request it makes sends the constructor's user
        // agent.
        return DefaultHttpDataSource.Factory().setUserAgent(userAgent)
    }

    fun provideDownloadManager(
        context: Context,
        databaseProvider: DatabaseProvider,
        cache: Cache,
        httpDataSourceFactory: HttpDataSource.Factory
    ): DownloadManager {
        // Each call creates a new fixed pool of two threads for this manager's download work.
        val downloadManager =
            DownloadManager(
                context, databaseProvider, cache, httpDataSourceFactory, Executors.newFixedThreadPool(2))
        // A download that keeps failing is retried at least 50 times before the manager marks it
        // failed.
        downloadManager.minRetryCount = 50
        return downloadManager
    }

    fun provideDownloadTracker(
        context: Context,
        downloadManager: DownloadManager,
        exoDownloadContext: DownloadManagerFacade,
        downloadHelperFactory: DrmMediaSourceFactory,
        remainingStorageRule: StorageSpaceRule
    ): ExoDownloadManager {
        return ExoDownloadManager(
            context,
            downloadManager,
            exoDownloadContext,
            downloadHelperFactory,
            remainingStorageRule
        )
    }

    fun provideDownloadHelperFactory(
        context: Context,
        cacheDataSourceFactory: CacheDataSource.Factory
    ): DrmMediaSourceFactory {
        // A new renderers factory is built from the context on every call; it is not shared with
        // other providers.
        return DrmMediaSourceFactory(cacheDataSourceFactory, context, DefaultRenderersFactory(context))
    }

    fun provideDatabaseProvider(context: Context): DatabaseProvider {
        return StandaloneDatabaseProvider(context)
    }

    fun provideCacheDataSourceFactory(
        context: Context,
        cache: Cache,
        httpDataSourceFactory: HttpDataSource.Factory
    ): CacheDataSource.Factory {
        // The same cache and the Factory wrapping httpDataSourceFactory go on one builder, which is
        // returned as is.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(Factory(context, httpDataSourceFactory))
    }

    companion object
}
