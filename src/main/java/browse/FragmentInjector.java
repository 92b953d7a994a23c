package browse;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class FragmentInjector implements MembersInjector<BaseBrowseFragment> {

    /**
     * Must run before the fragment's createViewModel uses the factory.
     */
    public static void injectFactory(BaseBrowseFragment instance, ViewModelProvider.Factory viewModelFactory) {

        instance.viewModelFactory = viewModelFactory;
    }
}
