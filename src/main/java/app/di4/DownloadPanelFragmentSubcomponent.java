/*
 * Injector type for DownloadPanelFragment; its nested Builder is the factory that creates the
 * injector from a fragment instance.
 */
package app.di4;

import axis.android.sdk.app.downloads.ui.DownloadPanelFragment;
import dagger.android.AndroidInjector;

public interface DownloadPanelFragmentSubcomponent extends AndroidInjector<DownloadPanelFragment> {

    interface Builder extends AndroidInjector.Factory<DownloadPanelFragment> {
    }
}
