/*
 * Supplies a DialogLauncher through javax.inject.Provider by calling the PlaybackModule's
 * provideTimeProvider on each get(). Nothing is cached, and a null result fails in checkNotNull.
 */
package app.di4;

import app.util.DialogLauncher;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideDialogLauncherFactory implements Provider<DialogLauncher> {
  private final PlaybackModule module;

  public ProvideDialogLauncherFactory(PlaybackModule module) {
    this.module = module;
  }

  public static DialogLauncher provideDialogLauncher(PlaybackModule instance) {
    return Preconditions.checkNotNull(instance.provideTimeProvider());
  }

  @Override
  public DialogLauncher get() {
    return provideDialogLauncher(module);
  }
}
