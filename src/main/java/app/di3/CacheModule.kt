package app.di3

import android.content.Context
import app.download.di.DrmMediaSourceFactory
import app.download.di.DownloadManagerFacade
import app.download.di.ExoDownloadManager
import app.download.di.StorageSpaceRule
import com.renrovo.divamobilelib.utils.DownloadCacheHelper
import java.util.concurrent.Executors
import jc.t_2
import md.s_2
import me.c0_2
import me.v_2
import me.w_2
import mc.b_2
import mc.d_2
import ne.a_2
import ne.c_2

/**
 * Every provider returns a fresh object on each call, so a single instance needs callers to call
 * each provider only once.
 */
class CacheModule(private val userAgent: String) {

    fun provideCache(context: Context): a_2 {
        return DownloadCacheHelper.a.a(context)
    }

    fun provideHttpDataSourceFactory(): c0_2 {
        return w_2.b_2()
    }

    fun provideDownloadManager(
        context: Context,
        databaseProvider: b_2,
        cache: a_2,
        httpDataSourceFactory: c0_2
    ): s_2 {
        // Each call builds a new instance with its own fixed pool of two threads passed in as the
        // executor.
        val downloadManager =
            s_2(
                context, databaseProvider, cache, httpDataSourceFactory, Executors.newFixedThreadPool(2))
        // Applied before returning, so callers never see the instance without this setting.
        downloadManager.y(50)
        return downloadManager
    }

    fun provideDownloadTracker(
        context: Context,
        downloadManager: s_2,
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
        cacheDataSourceFactory: c_2.c_3
    ): DrmMediaSourceFactory {
        // A new t_2 is built from the context on every call; it is not shared with other
        // providers.
        return DrmMediaSourceFactory(cacheDataSourceFactory, context, t_2(context))
    }

    fun provideDatabaseProvider(context: Context): b_2 {
        return d_2(context)
    }

    fun provideCacheDataSourceFactory(
        context: Context,
        cache: a_2,
        httpDataSourceFactory: c0_2
    ): c_2.c_3 {
        // The same cache and the v_2 wrapping httpDataSourceFactory go on one builder, which is
        // returned as is.
        return c_2.c_3()
            .h(cache)
            .j(v_2(context, httpDataSourceFactory))
    }

    companion object
}
