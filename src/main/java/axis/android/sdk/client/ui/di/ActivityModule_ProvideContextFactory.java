/*
 * Wraps ActivityModule.provideContext as a Dagger Factory, so every get() returns the activity the
 * module was built with after a null check.
 */
package axis.android.sdk.client.ui.di;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ActivityModule_ProvideContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ProvideContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ActivityModule_ProvideContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvideContextFactory(module);
  }

  /**
   * The module's result is checked for null before it is returned.
   */
  public static Context provideContext(ActivityModule instance) {
    // If the module was built with a null activity, this call throws instead of returning null.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
