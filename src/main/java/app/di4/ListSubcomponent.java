/*
 * Injector type for ListFragment, with a nested Builder factory creating it.
 */
package app.di4;

import dagger.android.AndroidInjector;
import list.ListFragment;

public interface ListSubcomponent extends AndroidInjector<ListFragment> {
    interface Builder extends AndroidInjector.Factory<ListFragment> {}
}
