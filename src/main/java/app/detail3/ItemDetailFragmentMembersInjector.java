package app.detail3;

import androidx.lifecycle.ViewModelProvider;

import cj.b_2;

public final class ItemDetailFragmentMembersInjector implements b_2<ItemDetailFragment> {

    /**
     * Assigns the package-private field directly, so this injector must stay in app.detail3.
     */
    public static void injectViewModelFactory(ItemDetailFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
