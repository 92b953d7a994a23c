/*
 * Supplies the system AudioManager: get() pulls the Application from its provider and passes it
 * with the module to provideAudioManager, which has the module look up the audio service.
 */
package app.di4;

import android.app.Application;
import android.media.AudioManager;

public final class AudioManagerFactory implements javax.inject.Provider {
  private final PlaybackModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  public AudioManagerFactory(PlaybackModule module,
      javax.inject.Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(module, applicationProvider.get());
  }

  public static AudioManagerFactory create(PlaybackModule module,
      javax.inject.Provider<Application> applicationProvider) {
    return new AudioManagerFactory(module, applicationProvider);
  }

  public static AudioManager provideAudioManager(PlaybackModule instance, Application application) {
    // If getSystemService yields null, the check throws here instead of returning a null
    // AudioManager.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAudioManager(application));
  }
}
