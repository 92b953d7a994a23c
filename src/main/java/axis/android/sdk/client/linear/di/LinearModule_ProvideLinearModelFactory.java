/*
 * Supplies a LinearModel by calling LinearModule.provideLinearModel on each get(), so every call
 * yields a new model with the one-hour expiration; Dagger's null check rejects a null result.
 */
package axis.android.sdk.client.linear.di;

import axis.android.sdk.client.linear.LinearModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LinearModule_ProvideLinearModelFactory implements Provider {
  private final LinearModule module;

  public LinearModule_ProvideLinearModelFactory(LinearModule module) {
    this.module = module;
  }

  @Override
  public LinearModel get() {
    return provideLinearModel(module);
  }

  public static LinearModule_ProvideLinearModelFactory create(LinearModule module) {
    return new LinearModule_ProvideLinearModelFactory(module);
  }

  public static LinearModel provideLinearModel(LinearModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLinearModel());
  }
}
