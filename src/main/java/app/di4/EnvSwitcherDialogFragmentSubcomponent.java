/*
 * Injector type for EnvSwitcherDialogFragment, with a nested Builder factory that creates it from
 * a fragment.
 */
package app.di4;

import app.ui4.EnvSwitcherDialogFragment;
import dagger.android.AndroidInjector;

public interface EnvSwitcherDialogFragmentSubcomponent extends AndroidInjector<EnvSwitcherDialogFragment> {
    interface Builder extends AndroidInjector.Factory<EnvSwitcherDialogFragment> {}
}
