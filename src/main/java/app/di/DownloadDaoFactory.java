package app.di;

import app.download.db.DownloadDao;

import axis.android.sdk.downloads.db.DownloadDatabase;

import zk.a_2;

/**
 * Builds a DownloadDao from the DownloadDatabase. The database is fetched from databaseProvider on
 * each get(), and nothing is cached in this class.
 */
public final class DownloadDaoFactory implements a_2 {
    private final DownloadModule module;
    private final a_2<DownloadDatabase> databaseProvider;

    public DownloadDaoFactory(DownloadModule module, a_2<DownloadDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DownloadDaoFactory create(DownloadModule module, a_2<DownloadDatabase> databaseProvider) {
        return new DownloadDaoFactory(module, databaseProvider);
    }

    public static DownloadDao provideDownloadDao(DownloadModule module, DownloadDatabase database) {
        return dj.c_2.e(module.provideDownloadDao(database));
    }

    @Override
    public DownloadDao get() {
        return provideDownloadDao(module, databaseProvider.get());
    }
}
