/*
 * Injector type for EpgFragment, with a nested Builder factory creating it from a fragment.
 */
package app.di4;

import app.epg.EpgFragment;
import dagger.android.AndroidInjector;

public interface EpgFragmentSubcomponent extends AndroidInjector<EpgFragment> {
    interface Builder extends AndroidInjector.Factory<EpgFragment> {
    }
}
