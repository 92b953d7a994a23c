/*
 * JVM tests of EntitlementChecker, which decides from an item's comma-separated entitlements
 * custom field and the account's claims whether the item may play and whether it is free. Items
 * are parsed from JSON by item(). checker() wraps an AccountModel that holds no account when given
 * null, which stands for a signed-out user. A paid tag needs a claim in any one of the account's
 * entitlement entries, and a matching claim does not make the item free.
 */
package core2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import app.entitlement.EntitlementChecker;
import app.model3.Account;
import app.model3.ItemSummary;
import axis.android.sdk.client.account.AccountModel;

/** Which items an account may play (PlaybackHelper, item detail): the item's entitlement tags against the account's claims. */
public class EntitlementRulesTest {

    private static final Gson GSON = new Gson();

    private static ItemSummary item(String tags) {
        // With null tags the customFields object is empty, so the item has no entitlements field
        // at all rather than an empty one.
        String fields = tags == null ? "{}" : "{\"entitlements\":\"" + tags + "\"}";
        return GSON.fromJson("{\"id\":\"1\",\"customFields\":" + fields + "}", ItemSummary.class);
    }

    private static EntitlementChecker checker(String accountJson) {
        // Without setAccount the model has no account, and the checker sees a signed-out user.
        AccountModel model = new AccountModel(null, null, null);
        if (accountJson != null) {
            model.setAccount(GSON.fromJson(accountJson, Account.class));
        }
        return new EntitlementChecker(model);
    }

    @Test
    public void untaggedAndFreeItemsPlayForAnyone() {
        EntitlementChecker signedOut = checker(null);
        assertTrue(signedOut.hasEntitlement(item(null)));
        // The tags premium and freemium let even a signed-out user play.
        assertTrue(signedOut.hasEntitlement(item("premium,freemium")));
        assertTrue(signedOut.isFreeToWatchContent(item("free")));
        // An untagged item plays for anyone but is still not counted as free; only the free tag
        // does that.
        assertFalse(signedOut.isFreeToWatchContent(item(null)));
    }

    @Test
    public void aPaidItemNeedsAnAccountClaimSharingOneTag() {
        ItemSummary paid = item("sports,movies");
        assertFalse(checker(null).hasEntitlement(paid));
        assertFalse(checker("{\"entitlements\":[{\"externalClaims\":[\"kids\"]}]}").hasEntitlement(paid));
        // The matching claim may sit in any entitlement entry; here it is in the second one.
        assertTrue(checker("{\"entitlements\":[{\"externalClaims\":[\"kids\"]},{\"externalClaims\":[\"movies\"]}]}").hasEntitlement(paid));
        // Holding a matching claim grants playback but does not make the item free to watch.
        assertFalse(checker("{\"entitlements\":[{\"externalClaims\":[\"movies\"]}]}").isFreeToWatchContent(paid));
    }
}
