package browse;

import androidx.lifecycle.ViewModelProvider;

import cj.b_2;

public final class FragmentInjector implements b_2<BaseBrowseFragment> {

    /**
     * Must run before the fragment's createViewModel uses the factory.
     */
    public static void injectFactory(BaseBrowseFragment instance, ViewModelProvider.Factory viewModelFactory) {

        instance.viewModelFactory = viewModelFactory;
    }
}
