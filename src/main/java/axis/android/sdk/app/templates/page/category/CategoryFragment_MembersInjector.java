package axis.android.sdk.app.templates.page.category;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class CategoryFragment_MembersInjector implements MembersInjector<CategoryFragment> {
  public CategoryFragment_MembersInjector() {
  }

  /**
   * Writes the factory straight into the field. The fragment must not use it before this runs.
   */
  public static void injectViewModelFactory(CategoryFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
