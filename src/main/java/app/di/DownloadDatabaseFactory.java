/*
 * Supplies a DownloadDatabase for injection by passing the resolved Context to
 * DownloadModule.provideDownloadDatabase; the static provideDownloadDatabase can be called
 * directly when a Context is already at hand.
 */
package app.di;

import android.content.Context;

import axis.android.sdk.downloads.db.DownloadDatabase;

import javax.inject.Provider;

public final class DownloadDatabaseFactory implements Provider {
    private final DownloadModule module;
    private final Provider<Context> contextProvider;

    public DownloadDatabaseFactory(DownloadModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DownloadDatabaseFactory create(DownloadModule module, Provider<Context> contextProvider) {
        return new DownloadDatabaseFactory(module, contextProvider);
    }

    public static DownloadDatabase provideDownloadDatabase(DownloadModule module, Context context) {
        // A null database from the module ends in a NullPointerException here rather than reaching
        // the caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDownloadDatabase(context));
    }

    @Override
    public DownloadDatabase get() {
        // Nothing is cached in this class, so each call resolves the Context and asks the module
        // for a database again.
        return provideDownloadDatabase(module, contextProvider.get());
    }
}
