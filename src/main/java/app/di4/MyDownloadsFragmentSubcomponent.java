/*
 * Dagger Android injector for MyDownloadsFragment; its nested Builder is the factory that creates
 * it.
 */
package app.di4;

import axis.android.sdk.app.downloads.MyDownloadsFragment;

import dagger.android.AndroidInjector;

public interface MyDownloadsFragmentSubcomponent extends AndroidInjector<MyDownloadsFragment> {

    public interface Builder extends AndroidInjector.Factory<MyDownloadsFragment> {}
}
