/*
 * Assigns the view model factory that ItemDetailFragment.createViewModel later passes to
 * ViewModelProviders.
 */
package app.detail3;

import androidx.lifecycle.ViewModelProvider;


public final class ItemDetailFragmentMembersInjector {

    public static void injectViewModelFactory(ItemDetailFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
