package app.di4;

import android.app.Application;
import android.media.AudioManager;

public final class AudioManagerFactory implements zk.a_2 {
  private final PlaybackModule module;

  private final zk.a_2<Application> applicationProvider;

  public AudioManagerFactory(PlaybackModule module,
      zk.a_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(module, applicationProvider.get());
  }

  public static AudioManagerFactory create(PlaybackModule module,
      zk.a_2<Application> applicationProvider) {
    return new AudioManagerFactory(module, applicationProvider);
  }

  /**
   * Static form for callers that already hold the module and the Application.
   */
  public static AudioManager provideAudioManager(PlaybackModule instance, Application application) {
    return dj.c_2.e(instance.provideAudioManager(application));
  }
}
