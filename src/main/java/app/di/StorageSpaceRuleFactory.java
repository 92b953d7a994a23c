/*
 * Supplies a StorageSpaceRule for injection by asking DownloadModule.createRemainingStorageRule,
 * which takes no dependencies, so the module is the only state held.
 */
package app.di;

import app.download.di.StorageSpaceRule;

import javax.inject.Provider;

/**
 * Provides a {@link StorageSpaceRule} that can be injected.
 */
public final class StorageSpaceRuleFactory implements Provider {
    private final DownloadModule module;

    public StorageSpaceRuleFactory(DownloadModule module) {
        this.module = module;
    }

    public static StorageSpaceRuleFactory create(DownloadModule module) {
        return new StorageSpaceRuleFactory(module);
    }

    public static StorageSpaceRule provideStorageSpaceRule(DownloadModule module) {
        // A null rule from the module causes a NullPointerException rather than being returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.createRemainingStorageRule());
    }

    @Override
    public StorageSpaceRule get() {
        return provideStorageSpaceRule(module);
    }
}
