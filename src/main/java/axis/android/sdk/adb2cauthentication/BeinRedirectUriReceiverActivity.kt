package axis.android.sdk.adb2cauthentication

import android.app.Activity
import android.os.Bundle

/**
 * Redirect Uri Receiver Activity. This activity receives the redirect Uri and forwards it
 * to BeinAuthorizationManagementActivity, then finishes itself.
 */
class BeinRedirectUriReceiverActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Build the intent carrying the redirect Uri and hand it to BeinAuthorizationManagementActivity.
        val resultIntent = BeinAuthorizationManagementActivity.createRedirectIntent(this, intent.data)
        startActivity(resultIntent)

        // Finishes right after forwarding so this receiver does not stay on the back stack behind
        // the management activity.
        finish()
    }
}
