/*
 * Checks how ErrorDialogMapper turns a billing error key string into the title and message of the
 * dialog it builds. It reads the app's real string resources through a ResourceProvider on the
 * Robolectric application. Each known key gets its own message under the same title, and any other
 * string gets one standard message.
 */
package epgbilling;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.billing.ErrorDialogMapper;
import app.billing.ErrorDialogMapper.BillingErrorKey;
import app.billing.ErrorDialogMapper.ErrorDialogModel;
import axis.android.sdk.client.ui.providers.ResourceProvider;

/** Which dialog a failed purchase shows, by the error key the backend or the repository gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseErrorRulesTest {

    private ErrorDialogModel dialog(String key, ResourceProvider provider) {
        // The third argument is empty; the cases here read only the title and the message.
        return ErrorDialogMapper.INSTANCE.buildErrorDialog(key, provider, "");
    }

    @Test
    public void eachErrorKeyGetsItsMessageUnderTheSubscriptionTitle() {
        ResourceProvider provider = new ResourceProvider(ApplicationProvider.getApplicationContext());
        ErrorDialogModel unauthorized = dialog(BillingErrorKey.UNAUTHORIZED.getErrorKey(), provider);
        assertEquals("Subscription", unauthorized.getTitle());
        assertEquals("Sign in to subscribe.", unauthorized.getMessage());
        assertEquals("The store did not answer in time. Please try again.",
                dialog(BillingErrorKey.CONNECTION_TIMEOUT.getErrorKey(), provider).getMessage());
        assertEquals("Your purchase went through, but your account could not be refreshed yet.",
                dialog(BillingErrorKey.SUBSCRIPTION_ACCOUNT_REFRESH_ERROR.getErrorKey(), provider).getMessage());
        // This is the message expected for any key the mapper does not single out, including a
        // plain unknown key such as something_new.
        String standard = "The purchase could not be completed. Please try again later.";
        // the key's string, not the constant's name, is matched
        assertEquals(standard, dialog("wrong_rateplancharge_configuration", provider).getMessage());
        assertEquals(standard, dialog("WRONG_RATEPLANCHARGE_CONFIRMATIION", provider).getMessage());
        assertEquals(standard, dialog("something_new", provider).getMessage());
    }
}
