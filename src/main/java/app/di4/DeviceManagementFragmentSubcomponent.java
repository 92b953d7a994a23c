/*
 * Injector type for DeviceManagementFragment, with a nested Builder factory that creates it from a
 * fragment instance.
 */
package app.di4;

import app.devices.DeviceManagementFragment;
import dagger.android.AndroidInjector;

public interface DeviceManagementFragmentSubcomponent extends AndroidInjector<DeviceManagementFragment> {
    interface Builder extends AndroidInjector.Factory<DeviceManagementFragment> {}
}
