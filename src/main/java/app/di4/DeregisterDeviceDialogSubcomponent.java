/*
 * Injector type for DeregisterDeviceDialog, with a nested Builder factory that creates the
 * injector from a dialog instance.
 */
package app.di4;

import app.ui.device.DeregisterDeviceDialog;
import dagger.android.AndroidInjector;

public interface DeregisterDeviceDialogSubcomponent extends AndroidInjector<DeregisterDeviceDialog> {
    interface Builder extends AndroidInjector.Factory<DeregisterDeviceDialog> {
    }
}
