/*
 * A receiver registered at runtime for battery saver changes. On each broadcast it is injected,
 * reads PowerManager again and hands the mapped state to LowPowerModel.setState.
 */
package axis.android.sdk.common.powermode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import dagger.android.AndroidInjection;

/**
 * Hands battery saver changes to the app's LowPowerModel, which it gets injected on each
 * broadcast.
 */
public class PowerSaveModelReceiver extends BroadcastReceiver {

    LowPowerModel lowPowerModel;

    public static void register(Context context) {
        context.registerReceiver(new PowerSaveModelReceiver(), new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first, because the next line uses lowPowerModel.
        AndroidInjection.inject(this, context);
        lowPowerModel.setState(LowPowerModel.toState((PowerManager) context.getSystemService(Context.POWER_SERVICE)));
    }
}
