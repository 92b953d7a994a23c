package app.di;

import app.download.di.StorageSpaceRule;

import zk.a_2;

/**
 * Provides a {@link StorageSpaceRule} that can be injected.
 */
public final class ApiServiceFactory implements a_2 {
    private final DownloadModule module;

    public ApiServiceFactory(DownloadModule module) {
        this.module = module;
    }

    public static ApiServiceFactory create(DownloadModule module) {
        return new ApiServiceFactory(module);
    }

    /**
     * Needs no other dependency. get() calls createRemainingStorageRule again on every call, since
     * this class keeps no instance.
     */
    public static StorageSpaceRule provideService(DownloadModule module) {
        return dj.c_2.e(module.createRemainingStorageRule());
    }

    @Override
    public StorageSpaceRule get() {
        return provideService(module);
    }
}
