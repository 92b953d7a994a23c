/*
 * Sets the view model factory on a category fragment from outside the class by writing its
 * viewModelFactory field directly.
 */
package axis.android.sdk.app.templates.page.category;

import androidx.lifecycle.ViewModelProvider;


public final class CategoryFragment_MembersInjector {
  public CategoryFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(CategoryFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
