package app.detail3;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class ItemDetailFragmentMembersInjector implements MembersInjector<ItemDetailFragment> {

    /**
     * Assigns the package-private field directly, so this injector must stay in app.detail3.
     */
    public static void injectViewModelFactory(ItemDetailFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
