package app.di;

import android.content.Context;

import axis.android.sdk.downloads.db.DownloadDatabase;

import zk.a_2;

/**
 * Builds the DownloadDatabase from a Context fetched on each get(). Every call reaches
 * module.provideDownloadDatabase again, since this class keeps no instance.
 */
public final class DownloadDatabaseFactory implements a_2 {
    private final DownloadModule module;
    private final a_2<Context> contextProvider;

    public DownloadDatabaseFactory(DownloadModule module, a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DownloadDatabaseFactory create(DownloadModule module, a_2<Context> contextProvider) {
        return new DownloadDatabaseFactory(module, contextProvider);
    }

    public static DownloadDatabase provideDownloadDatabase(DownloadModule module, Context context) {
        return dj.c_2.e(module.provideDownloadDatabase(context));
    }

    @Override
    public DownloadDatabase get() {
        return provideDownloadDatabase(module, contextProvider.get());
    }
}
