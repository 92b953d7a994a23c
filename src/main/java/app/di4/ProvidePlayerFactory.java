package app.di4;

import app.util.DialogLauncher;
import javax.inject.Provider;
import internal.Preconditions;

/**
 * Holds no fields: every get() builds a new PlaybackModule and asks it anew.
 */
public final class ProvidePlayerFactory implements Provider<DialogLauncher> {
  public static DialogLauncher providePlayer(PlaybackModule instance) {
    return Preconditions.checkNotNull(instance.provideTimeProvider());
  }

  @Override
  public DialogLauncher get() {
    return providePlayer(new PlaybackModule());
  }
}
