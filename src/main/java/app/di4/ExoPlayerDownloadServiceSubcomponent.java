/*
 * Injector type for ExoPlayerDownloadService; its nested Builder is the factory that creates the
 * injector from a given service instance.
 */
package app.di4;

import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;
import dagger.android.AndroidInjector;

public interface ExoPlayerDownloadServiceSubcomponent extends AndroidInjector<ExoPlayerDownloadService> {

    interface Builder extends AndroidInjector.Factory<ExoPlayerDownloadService> {
    }
}
