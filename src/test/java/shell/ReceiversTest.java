package shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.common.powermode.LowPowerModel;

/** The time-zone and battery-saver receivers that the start registers act on their broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void jodaFollowsTheDeviceTimeZone() {
        app.launch(null);
        DateTimeZone before = DateTimeZone.getDefault();
        try {
            app.application().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                    .putExtra(Intent.EXTRA_TIMEZONE, "Asia/Tokyo"));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Asia/Tokyo", DateTimeZone.getDefault().getID());
        } finally {
            DateTimeZone.setDefault(before);
        }
    }

    @Test
    public void batterySaverReachesTheApp() {
        app.launch(null);
        LowPowerModel model = ((BeinApplication) app.application()).getContentActions().getLowPowerModelModel();
        PowerManager power = (PowerManager) app.application().getSystemService(Context.POWER_SERVICE);

        shadowOf(power).setIsPowerSaveMode(true);
        app.application().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LowPowerModel.PowerModeState.DISABLE, model.getState());
    }
}
