/*
 * Injector type for DownloadSettingsFragment; its nested Builder is the factory that creates the
 * injector from a given fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.DownloadSettingsFragment;
import dagger.android.AndroidInjector;

public interface DownloadSettingsFragmentSubcomponent  extends AndroidInjector<DownloadSettingsFragment> {

    interface Builder extends AndroidInjector.Factory<DownloadSettingsFragment> {}
}
