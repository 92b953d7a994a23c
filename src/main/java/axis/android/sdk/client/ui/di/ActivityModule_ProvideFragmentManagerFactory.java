package axis.android.sdk.client.ui.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import checks.ProvisionChecks;

import provision.InstanceProvider;

/**
 * The activity comes from its own provider on each get().
 */
public final class ActivityModule_ProvideFragmentManagerFactory
    implements InstanceProvider<FragmentManager> {
  private final ActivityModule module;

  private final InstanceProvider<AppCompatActivity> activityProvider;

  public ActivityModule_ProvideFragmentManagerFactory(
      ActivityModule module, InstanceProvider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentManager get() {
    // The activity is resolved at call time, not taken from the module's stored field.
    return provideFragmentManager(module, activityProvider.get());
  }

  public static ActivityModule_ProvideFragmentManagerFactory create(
      ActivityModule module, InstanceProvider<AppCompatActivity> activityProvider) {
    return new ActivityModule_ProvideFragmentManagerFactory(module, activityProvider);
  }

  public static FragmentManager provideFragmentManager(
      ActivityModule instance, AppCompatActivity activity) {
    // The module's result goes through requireProvided before it is returned.
    return ProvisionChecks.requireProvided(instance.provideFragmentManager(activity));
  }
}
