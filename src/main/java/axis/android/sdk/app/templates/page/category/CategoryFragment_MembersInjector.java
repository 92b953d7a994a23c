package axis.android.sdk.app.templates.page.category;

import androidx.lifecycle.ViewModelProvider;

import cj.b_2;

public final class CategoryFragment_MembersInjector implements b_2<CategoryFragment> {
  public CategoryFragment_MembersInjector() {
  }

  /**
   * Writes the factory straight into the field. The fragment must not use it before this runs.
   */
  public static void injectViewModelFactory(CategoryFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
