/*
 * Sets StartupFragment's two injected fields directly; both must be called before the fragment's
 * onCreate, which reads viewModelFactory.
 */
package app.startup;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.chromecast.ChromecastHelper;

import dagger.MembersInjector;

public final class StartupFragmentMembersInjector {

    public static void injectChromecastHelper(StartupFragment instance, ChromecastHelper chromecastHelper) {
        // Writing the protected field directly works because this class shares StartupFragment's
        // package.
        instance.chromecastHelper = chromecastHelper;
    }

    public static void injectViewModelFactory(StartupFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
