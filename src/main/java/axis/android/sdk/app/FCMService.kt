/*
 * Firebase messaging hook. Incoming messages whose data carries source "Insider" go to Insider's
 * notification handler. Each new token is passed to Adjust as the push token.
 */
package axis.android.sdk.app

import android.content.Context
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.useinsider.insider.Insider

class FCMService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The comparison is exact and case-sensitive, and messages from any other source are
        // ignored.
        if (remoteMessage.data.containsKey("source") &&
                remoteMessage.data["source"].equals("Insider"))
            Insider.Instance.handleFCMNotification(applicationContext, remoteMessage)
    }

    override fun onNewToken(fcmTokenId: String) {
        val context: Context? = applicationContext
        context?.let {
            Adjust.setPushToken(fcmTokenId,it)
        }
    }
}
