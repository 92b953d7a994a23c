package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderCallbackType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import axis.android.sdk.app.FCMService;

/** J22: a push from Insider is shown, and opening it hands its link to the app's Insider callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    private final List<JSONObject> opened = new ArrayList<>();
    private Application application;
    private FCMService service;

    @Before
    public void setUp() {
        application = ApplicationProvider.getApplicationContext();
        Insider.Instance.init(application, "partner");
        Insider.Instance.registerInsiderCallback((data, type) -> {
            if (type == InsiderCallbackType.NOTIFICATION_OPEN) {
                opened.add(data);
            }
        });
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void insiderPushOpensItsDeepLink() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("source", "Insider")
                .addData("title", "Kick-off").addData("ins_dl_url_scheme", "tod://watch/42").build());
        assertEquals(1, notifications().size());

        notifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tod://watch/42", opened.get(0).getJSONObject("data").getString("ins_dl_url_scheme"));
    }

    @Test
    public void otherPushesAreLeftToTheirSender() {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("source", "other").build());
        assertTrue(notifications().isEmpty());
    }
}
