package app.di4;

import dagger.android.AndroidInjector;

import dialog.MessageDialogFragment;

/**
 * Injects a MessageDialogFragment. Its Builder creates the injector per instance.
 */
public interface ScreenSubcomponent extends AndroidInjector<MessageDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<MessageDialogFragment> {}
}
