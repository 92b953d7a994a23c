/*
 * Checks the negative case of push routing in a bare Application: a message whose source is not
 * Insider must post no notification, even when it carries a link field.
 */
package analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import axis.android.sdk.app.FCMService;

/** Push notifications: only Insider's pushes are handed to Insider (AnalyticsJobTest follows one to its link). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    @Test
    public void otherPushesAreLeftToTheirSender() {
        Application application = ApplicationProvider.getApplicationContext();
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        // Source "other" with a link in ins_dl_url_scheme; the empty notification list below shows
        // the link field alone does not make a notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("source", "other")
                .addData("ins_dl_url_scheme", "tod://item/m1").build());

        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
