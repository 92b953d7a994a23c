package app.di4;

import dagger.android.AndroidInjector;

import dialog.MessageDialogFragment2;

/**
 * Injects a MessageDialogFragment2. Its Builder creates the injector per instance.
 */
public interface ScreenSubcomponent extends AndroidInjector<MessageDialogFragment2> {

    public interface Builder extends AndroidInjector.Factory<MessageDialogFragment2> {}
}
