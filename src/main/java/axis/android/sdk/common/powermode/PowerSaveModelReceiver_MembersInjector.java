/*
 * Writes the receiver's field directly, so that field must stay visible within this package.
 */
package axis.android.sdk.common.powermode;

/**
 * Sets PowerSaveModelReceiver's injected field.
 */
public final class PowerSaveModelReceiver_MembersInjector {

    private PowerSaveModelReceiver_MembersInjector() {
    }

    public static void injectLowPowerModel(PowerSaveModelReceiver instance, LowPowerModel lowPowerModel) {
        instance.lowPowerModel = lowPowerModel;
    }
}
