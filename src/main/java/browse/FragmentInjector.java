/*
 * Assigns a view model factory to a browse fragment's package-private field from outside the
 * fragment.
 */
package browse;

import androidx.lifecycle.ViewModelProvider;


public final class FragmentInjector {

    public static void injectFactory(BaseBrowseFragment instance, ViewModelProvider.Factory viewModelFactory) {

        instance.viewModelFactory = viewModelFactory;
    }
}
