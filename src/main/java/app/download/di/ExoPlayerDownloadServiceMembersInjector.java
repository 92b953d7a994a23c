package app.download.di;

import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;

import cj.b_2;

import md.s_2;

/**
 * The static setters write straight into the service's fields, so they must run before the service
 * reads them.
 */
public final class ExoPlayerDownloadServiceMembersInjector
    implements b_2<ExoPlayerDownloadService> {

  public static void injectDownloadManager(
          ExoPlayerDownloadService instance, s_2 downloadManager) {
    instance.downloadManager = downloadManager;
  }

  public static void injectDataSourceFactory(ExoPlayerDownloadService instance, DownloadManagerFacade facade) {
    instance.dataSourceFactory = facade;
  }
}
