package epgbilling;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.AppHarness;

/**
 * Subscribing: the promo page asks the store for the plans; the host has no Play Store, so the billing
 * library answers that billing is unavailable and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void withNoStoreThePromoPageSaysSubscriptionsCantBeBoughtHere() {
        app.launch(null, "/promo");
        assertTrue(app.describe(), app.texts().contains(
                "Google Play is not available on this device, so subscriptions can't be bought here."));
    }
}
