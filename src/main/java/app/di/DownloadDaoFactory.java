/*
 * Supplies a DownloadDao for injection: get resolves the DownloadDatabase provider and hands the
 * database to DownloadModule.provideDownloadDao through the static provideDownloadDao, which
 * rejects a null result.
 */
package app.di;

import app.download.db.DownloadDao;

import axis.android.sdk.downloads.db.DownloadDatabase;

import javax.inject.Provider;

public final class DownloadDaoFactory implements Provider {
    private final DownloadModule module;
    private final Provider<DownloadDatabase> databaseProvider;

    public DownloadDaoFactory(DownloadModule module, Provider<DownloadDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DownloadDaoFactory create(DownloadModule module, Provider<DownloadDatabase> databaseProvider) {
        return new DownloadDaoFactory(module, databaseProvider);
    }

    public static DownloadDao provideDownloadDao(DownloadModule module, DownloadDatabase database) {
        // Throws a NullPointerException instead of returning null when the module gives no DAO.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDownloadDao(database));
    }

    @Override
    public DownloadDao get() {
        // The database is resolved again on every call, before the module is asked for the DAO.
        return provideDownloadDao(module, databaseProvider.get());
    }
}
