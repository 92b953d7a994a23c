/*
 * Dependency-injection provider that builds a new DownloadRequestManager on each get call, using a
 * DownloadDao pulled from the repository provider at that moment; nothing is cached here.
 */
package app.download2;

import app.download.db.DownloadDao;

public final class DownloadRequestManagerProvider implements javax.inject.Provider<DownloadRequestManager> {
    private final javax.inject.Provider<DownloadDao> repositoryProvider;

    public DownloadRequestManagerProvider(javax.inject.Provider<DownloadDao> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static DownloadRequestManagerProvider create(javax.inject.Provider<DownloadDao> repositoryProvider) {
        return new DownloadRequestManagerProvider(repositoryProvider);
    }

    public static DownloadRequestManager createManager(DownloadDao repository) {
        return new DownloadRequestManager(repository);
    }

    @Override
    public DownloadRequestManager get() {
        return createManager(this.repositoryProvider.get());
    }
}
