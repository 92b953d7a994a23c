/*
 * Injector type for LanguageSelectorDialog, with a nested Builder factory that creates it from a
 * dialog instance.
 */
package app.di4;

import app.dialog2.LanguageSelectorDialog;
import dagger.android.AndroidInjector;

public interface LanguageSelectorDialogSubcomponent extends AndroidInjector<LanguageSelectorDialog> {
    interface Builder extends AndroidInjector.Factory<LanguageSelectorDialog> {

    }
}
