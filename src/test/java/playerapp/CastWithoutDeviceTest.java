package playerapp;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.chromecast.ChromecastManager;

/** Chromecast where no Cast device can be reached: the host has Play services but not their Cast module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastWithoutDeviceTest {

    @Test
    public void withoutTheCastModuleCastingStaysOff() {
        Application app = ApplicationProvider.getApplicationContext();
        ChromecastHelper helper = new ChromecastHelper(app);

        // StartupFragment makes no CastContext and the pages keep their cast button hidden
        assertFalse(helper.isCastAvailable());
        assertFalse(helper.isCastEnabled());
        // switching profiles ends no session
        new ChromecastManager(app).stopCasting();
    }
}
