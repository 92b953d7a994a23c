package app.download2;

import app.download.db.DownloadDao;

/**
 * Each get() builds a new manager with its own empty cache.
 */
public final class DownloadRequestManagerProvider implements zk.a_2<DownloadRequestManager> {
    private final zk.a_2<DownloadDao> repositoryProvider;

    public DownloadRequestManagerProvider(zk.a_2<DownloadDao> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static DownloadRequestManagerProvider create(zk.a_2<DownloadDao> repositoryProvider) {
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
