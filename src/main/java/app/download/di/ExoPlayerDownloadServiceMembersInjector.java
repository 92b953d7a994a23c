/*
 * Dagger members injector that fills two fields of an ExoPlayerDownloadService from providers.
 * Each injectMembers call takes one value from each provider and hands it to a static inject
 * method, which assigns the field directly.
 */
package app.download.di;

import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;

import dagger.MembersInjector;

import com.google.android.exoplayer2.offline.DownloadManager;

import javax.inject.Provider;

public final class ExoPlayerDownloadServiceMembersInjector
    implements MembersInjector<ExoPlayerDownloadService> {
  private final Provider<DownloadManager> downloadManagerProvider;
  private final Provider<DownloadManagerFacade> facadeProvider;

  public ExoPlayerDownloadServiceMembersInjector(Provider<DownloadManager> downloadManagerProvider,
      Provider<DownloadManagerFacade> facadeProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public void injectMembers(ExoPlayerDownloadService instance) {
    injectDownloadManager(instance, downloadManagerProvider.get());
    // The facade from facadeProvider lands in the service's dataSourceFactory field.
    injectDataSourceFactory(instance, facadeProvider.get());
  }

  /**
   * The service field is assigned directly, so it must be non-private and visible from this
   * package.
   */
  public static void injectDownloadManager(
          ExoPlayerDownloadService instance, DownloadManager downloadManager) {
    instance.downloadManager = downloadManager;
  }

  public static void injectDataSourceFactory(ExoPlayerDownloadService instance, DownloadManagerFacade facade) {
    instance.dataSourceFactory = facade;
  }
}
