/*
 * Injector type for EpgDialogFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import app.epg.EpgDialogFragment;
import dagger.android.AndroidInjector;

public interface EpgDialogFragmentSubcomponent extends AndroidInjector<EpgDialogFragment> {
    interface Builder extends AndroidInjector.Factory<EpgDialogFragment> {
    }
}
