/*
 * Runs the whole program under Robolectric through AppHarness. Each test launches it, waits for
 * MainActivity, drives screens by view id or visible text, then checks the texts shown, toasts and
 * the server's request log. Sign-in and PIN confirmation leave the app through a browser intent:
 * browsed captures it, and completeInBrowser plays the user over plain HTTP, posting the form and
 * sending the redirect back as a VIEW intent. The region tests start a second Backend and use a
 * config hook to point the chosen region at it.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.fragments.AccountFragment;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.profile.ui.SwitchProfileActivity;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import backend.Backend;
import shell.AppHarness;

/**
 * The account jobs from the program's start: sign-in through the identity provider's page in the
 * browser (the stand-in's), profiles, the region pages, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String EMAIL = "viewer@example.com";
    private static final String PASSWORD = "secret123";
    /** A screen tall enough for every row of the account page. */
    private static final String TALL_SCREEN = "w400dp-h4000dp";

    /**
     * JUnit creates a new test instance for each test, so each test gets its own harness and
     * server.
     */
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Collects every intent the app hands to the browser once a test sets app.browser;
     * completeInBrowser always uses the last one.
     */
    private final List<Intent> browsed = new ArrayList<>();

    @Test
    public void signsInThroughTheIdentityProviderAndSignsOut() throws Exception {
        signIn();

        assertTrue(app.describe(), account().isAuthorized());
        assertEquals("Vera Viewer", account().getAccountModel().getAccountName());
        // Log entries start with the method and path, so prefix matches ignore query strings and
        // bodies; the log itself is the failure message.
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("POST /api/authorization/sso")));
        assertTrue(app.current() instanceof MainActivity);

        account().requestSignOut();
        app.settle();

        assertFalse(account().isAuthorized());
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("DELETE /api/authorization")));
        // Besides checking the sign-in button, this also idles the looper past the delayed drawer
        // redraw.
        awaitSignOutRedraw();
    }

    @Test
    public void leavingTheAppRightAfterSigningOutEndsCleanly() throws Exception {
        signIn();
        account().requestSignOut();
        app.settle();
        app.current().finish();
        app.settle();
        // Lets the delayed sign-out redraw fire after the activity has finished; the test passes
        // as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(account().isAuthorized());
    }

    @Test
    public void rotatingAnEmptyAccountPageBeforeItGoesBackEndsCleanly() throws Exception {
        // A copy of the stored account page with its entries emptied, served for /account in place
        // of the usual page.
        JsonObject empty = Backend.data("account/page-account.json").getAsJsonObject();
        empty.add("entries", new JsonArray());
        app.backend.pages.put("/account", request -> empty);
        signIn();
        actions().getPageActions().changePage("/account", false);
        // The empty page goes back 200 ms after it is loaded; the screen is rotated before that.
        app.runUntil(200, () -> {
            Fragment page = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.page_container);
            return page instanceof AccountFragment && ((AccountFragment) page).getPage() != null;
        });
        // The page's state reaches the screen in the main looper's next step.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The rotation lands before the page's delayed back; idling a second then runs that back
        // against the recreated activity.
        app.controller(app.current()).recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aProfileWithAPinOpensOnlyWithTheRightPin() throws Exception {
        signIn();
        account().requestSwitchProfile();
        // settle returns the activity in front, which is how this test and the ones below get
        // their screen.
        assertTrue(app.describe(), app.settle() instanceof SwitchProfileActivity);
        clickRowOf("Kids");
        app.settle();
        confirmPin("9999");

        // The wrong PIN shows an error dialog, whose positive button dismisses it before the right
        // PIN is tried.
        assertTrue(app.describe(), app.texts().contains("Wrong PIN"));
        app.dialog().getWindow().getDecorView().findViewById(R.id.btnPositive).performClick();
        app.settle();
        confirmPin("1234");

        assertTrue(app.describe(), app.current() instanceof MainActivity);
        // The count must be exactly two, so an extra or a missing profile authorization request
        // fails the test.
        assertTrue(app.backend.log.toString(), app.backend.log.stream().filter(r -> r.startsWith("POST /api/authorization/profile")).count() == 2);
    }

    private void confirmPin(String pin) {
        View dialog = app.dialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.txt_pin_entry)).setText(pin);
        // Settles after typing so any work the text change posts to the looper runs before confirm
        // is clicked.
        app.settle();
        dialog.findViewById(R.id.btn_confirm).performClick();
        app.settle();
    }

    /** Picks the option of the popup menu in front. */
    private void chooseFromMenu(String option) {
        // Throws NullPointerException if the popup does not show the option, because find returns
        // null.
        View row = find(shadowOf(app.application()).getLatestPopupWindow().getContentView(), option);
        // Climbs to the direct child of the list, since performItemClick needs that row and its
        // position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> menu = (AdapterView<?>) row.getParent();
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        app.settle();
    }

    /** Taps the row (the first clickable view around it) that shows the text. */
    private void clickRowOf(String text) {
        View view = find(app.current().getWindow().getDecorView(), text);
        // Stops at the nearest view with a click listener; if none exists up to the root, the cast
        // or the call fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first TextView whose text matches character for
     * character regardless of spans, or null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = TALL_SCREEN)
    public void addsAProfileThatTheProfilesScreenThenOffersAndDeletesIt() throws Exception {
        signIn();
        actions().getPageActions().changePage("/account/profiles/new", false);
        Activity screen = app.settle();
        ((EditText) screen.findViewById(R.id.etxt_profile_name)).setText("Guest");
        // Picks the standard profile type before saving.
        screen.findViewById(R.id.txt_profile_standard).performClick();
        app.settle();
        screen.findViewById(R.id.btn_save_profile).performClick();
        app.settle();

        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("POST /api/account/profiles")));
        account().requestSwitchProfile();
        app.settle();
        // The new profile only has to appear on the switch-profile screen.
        assertTrue(app.describe(), app.texts().contains("Guest"));

        app.current().finish();
        app.settle();
        actions().getPageActions().changePage("/account", false);
        app.settle();
        // Each click opens the profile, then its delete action, then the confirmation.
        app.click("Guest");
        app.click("Delete profile");
        app.click("Delete");
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("DELETE /api/account/profiles/")));
        assertFalse(app.describe(), app.texts().contains("Guest"));
    }

    @Test
    public void changesThePinOnceTheIdentityProviderConfirmsTheUser() throws Exception {
        signIn();
        actions().getPageActions().changePage("/account/pin", false);
        Activity screen = app.settle();
        ((EditText) screen.findViewById(R.id.txt_pin_entry)).setText("4321");
        screen.findViewById(R.id.btn_change_pin).performClick();
        app.settle();
        // The PIN change goes out only after the browser round trip with the account password; the
        // toast confirms it.
        completeInBrowser(PASSWORD);

        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("PUT /api/account/pin")));
        assertEquals("Your PIN has been changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordWithTheCurrentOne() throws Exception {
        signIn();
        Activity screen = changePassword(PASSWORD, "better456");

        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("PUT /api/account/password")));
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // After the change the app is back on the main screen.
        assertTrue(screen instanceof MainActivity);
    }

    @Test
    public void saveIsOfferedOnceBothPasswordsAreFilledInEitherOrder() throws Exception {
        signIn();
        actions().getPageActions().changePage("/account/change-password", false);
        Activity screen = app.settle();
        ((EditText) screen.findViewById(R.id.et_txt_new_password)).setText("better456");
        ((EditText) screen.findViewById(R.id.et_txt_password)).setText(PASSWORD);

        assertTrue(screen.findViewById(R.id.btn_save_pwd).isEnabled());
    }

    @Test
    public void aWrongCurrentPasswordIsReportedAndNothingChanges() throws Exception {
        signIn();
        changePassword("guess000", "better456");

        assertTrue(app.texts().toString(), app.texts().contains("Wrong password"));
        // No PUT to the password path was sent, so the wrong password was caught before the
        // change.
        assertFalse(app.backend.log.stream().anyMatch(r -> r.startsWith("PUT /api/account/password")));
    }

    @Test
    public void thePartnerPageListsTheTvProvidersAndSendsOthersToRegistration() throws Exception {
        // Set before start because this test does not go through signIn, which normally sets it.
        app.browser = browsed::add;
        start();
        actions().getPageActions().changePage("/partner-login", false);
        Activity screen = app.settle();

        assertTrue(app.texts().toString(), app.texts().contains("Watch with your TV provider"));
        assertTrue(app.texts().contains("Metro Cable"));
        RecyclerView partners = screen.findViewById(R.id.recyclerView);
        // The row at adapter position 2 is expected to open the browser rather than sign in inside
        // the app.
        partners.findViewHolderForAdapterPosition(2).itemView.performClick();
        app.settle();

        assertEquals(1, browsed.size());
        // The opened page's address must carry a state query parameter.
        assertTrue(browsed.get(0).getData().toString(), browsed.get(0).getData().getQueryParameter("state") != null);
    }

    @Test
    public void theRegionSwitcherSavesTheChosenRegionsEndpointsAndTheAppUsesThem() throws Exception {
        // the "us" region's API and metrics are another server
        Backend us = Backend.start();
        // The hook rewrites each config response so that the second available region, index 1,
        // points at the second server.
        app.backend.configHooks.add((config, request) -> config.getAsJsonObject("regional").getAsJsonObject("discovery")
                .getAsJsonArray("available").get(1).getAsJsonObject().addProperty("rocketUrl", us.apiUrl()));
        try {
            start();
            actions().getPageActions().changePage("/geolocation", false);
            app.settle();
            AlertDialog askLocation = (AlertDialog) app.dialog();
            askLocation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            app.settle();
            AlertDialog regions = (AlertDialog) app.dialog();
            assertEquals(app.describe(), 2, regions.getListView().getCount());
            // Position 1 is the region the hook changed.
            regions.getListView().performItemClick(null, 1, 1);
            app.settle();

            // The default of an empty string makes the check fail with that empty value as its
            // message when nothing was saved.
            String saved = app.application().getSharedPreferences("env_switcher", Context.MODE_PRIVATE)
                    .getString("env_endpoints_key", "");
            assertTrue(saved, saved.contains("\"region\":\"us\""));
            // Both the config fetch and the capture post must reach the second server, proving the
            // app switched endpoints.
            assertTrue(us.log.toString(), us.log.stream().anyMatch(r -> r.startsWith("GET /api/config")));
            assertTrue(us.log.toString(), us.log.stream().anyMatch(r -> r.startsWith("POST /api/capture-request/")));
        } finally {
            // Stopped even when an assertion fails, so its port is not held past the test.
            us.stop();
        }
    }

    @Test
    public void yesOnTheGeolocationPageMovesTheAppToTheRecommendedRegionsServer() throws Exception {
        // the recommended region's API and metrics are another server
        Backend recommended = Backend.start();
        // Here the hook changes the recommended region instead of the list.
        app.backend.configHooks.add((config, request) -> config.getAsJsonObject("regional").getAsJsonObject("discovery")
                .getAsJsonObject("recommended").addProperty("rocketUrl", recommended.apiUrl()));
        try {
            start();
            actions().getPageActions().changePage("/geolocation", false);
            app.settle();
            ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();

            assertTrue(recommended.log.toString(), recommended.log.stream().anyMatch(r -> r.startsWith("GET /api/config")));
            assertTrue(recommended.log.toString(), recommended.log.stream().anyMatch(r -> r.startsWith("POST /api/capture-request/")));
        } finally {
            recommended.stop();
        }
    }

    @Test
    @Config(qualifiers = TALL_SCREEN)
    public void theDrawersAccountAreaShowsTheBookmarksAndOpensTheAccountPageWhereDevicesAreRenamedAndRemoved() throws Exception {
        signIn();
        actions().getPageActions().changePage("/movie/m2", false);
        // Bookmarks m2 first so the drawer's account list has an entry to show.
        app.settle().findViewById(R.id.btn_bookmark).performClick();
        app.settle();
        shadowOf(app.current()).clickMenuItem(R.id.action_drawer);
        app.animate();
        assertTrue(app.describe(), find(app.current().findViewById(R.id.rv_account_content_list), "Harbour Lights") != null);
        app.click("Vera");

        assertTrue(app.describe(), app.texts().containsAll(Arrays.asList("Vera Viewer", "viewer@example.com", "Kids",
                "2 of 5 devices registered", "You have no subscription yet.", "Choose favourites", "Delete account")));
        app.click("Manage devices");
        // Opens the overflow menu of the first device row that shows this symbol.
        app.click("⋮");
        chooseFromMenu("Rename");
        ((EditText) app.current().findViewById(R.id.device_rename_input)).setText("Den TV");
        app.click("Save");
        assertTrue(app.describe(), app.texts().contains("Den TV"));
        app.click("⋮");
        chooseFromMenu("Remove");
        assertFalse(app.texts().contains("Den TV"));
        // The summary row updates along with the list after the removal.
        assertTrue(app.describe(), app.texts().contains("1 of 5 devices registered"));
        // The month's last removal is used: the stand-in refuses the next one.
        app.click("⋮");
        chooseFromMenu("Remove");
        assertTrue(app.describe(), app.texts().contains("You cannot remove more devices this month"));
    }

    @Test
    @Config(qualifiers = TALL_SCREEN)
    public void deletesTheAccountOnceTheSentenceIsTypedAndConfirmed() throws Exception {
        signIn();
        actions().getPageActions().changePage("/account", false);
        app.settle();
        Activity screen = app.click("Delete account");
        EditText sentence = screen.findViewById(R.id.info_error_input);
        // A sentence other than the required one; checking the box alone must not enable deletion.
        sentence.setText("I understand");
        ((CheckBox) screen.findViewById(R.id.check_delete_confirm)).setChecked(true);
        app.settle();

        assertTrue(app.describe(), app.texts().contains(screen.getString(R.string.bein_del_confirn_text_error)));
        assertFalse(screen.findViewById(R.id.btn_account_delete).isEnabled());
        // The required sentence is read from resources so the test follows its wording.
        sentence.setText(screen.getString(R.string.bein_del_confirn_text));
        app.settle();
        app.click("Delete account");
        assertTrue(app.describe(), app.texts().contains("Your account has been deleted."));
        // The question mark requires a query string on the delete request.
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("DELETE /api/account?")));
        app.click("Done");
        assertFalse(account().isAuthorized());
        awaitSignOutRedraw();
    }

    /**
     * The drawer redraws at a sign-out and again 2 s later (AccountContentFragment.onAccountAction):
     * the late redraw runs here, while the drawer stands, and offers sign-in again.
     */
    private void awaitSignOutRedraw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button signIn = app.current().findViewById(R.id.btn_drawer_sign_in);
        // Compares with the app's own sign-in string, so the check holds in any locale.
        assertEquals(app.describe(), app.current().getString(R.string.btn_sign_in), signIn.getText().toString());
    }

    private Activity changePassword(String current, String replacement) {
        actions().getPageActions().changePage("/account/change-password", false);
        Activity screen = app.settle();
        ((EditText) screen.findViewById(R.id.et_txt_password)).setText(current);
        ((EditText) screen.findViewById(R.id.et_txt_new_password)).setText(replacement);
        screen.findViewById(R.id.btn_save_pwd).performClick();
        return app.settle();
    }

    /** Launches the program and waits for its main screen (the config may still be on its way when the looper idles). */
    private void start() {
        // Launches on the first pass only and then settles at most four more times, stopping early
        // once MainActivity is in front.
        for (int i = 0; i < 5 && !(app.current() instanceof MainActivity); i++) {
            if (i == 0) {
                app.launch(null);
            } else {
                app.settle();
            }
        }
        assertTrue(app.describe(), app.current() instanceof MainActivity);
    }

    private ContentActions actions() {
        return ((BeinApplication) app.application()).getContentActions();
    }

    private AccountActions account() {
        return actions().getAccountActions();
    }

    /** Starts the program and signs in as the drawer's button does; the user fills the identity provider's page. */
    private void signIn() throws Exception {
        app.browser = browsed::add;
        start();
        // Opens the identity provider's page through the browser intent captured by browsed.
        account().requestSignIn();
        app.settle();
        completeInBrowser(PASSWORD);
    }

    /**
     * The user in the browser: fills the identity provider's page of the last page the app opened,
     * and the browser follows the page's redirect back into the app. (The stand-in serves plain HTTP.)
     */
    private void completeInBrowser(String password) throws Exception {
        // The message carries the harness state and the server log, so a missing page shows what
        // the app did instead.
        assertFalse("the app opened no page: " + app.describe() + app.backend.log, browsed.isEmpty());
        // Only the scheme changes; the path and query, state included, stay as the app built them.
        String url = browsed.get(browsed.size() - 1).getData().toString().replace("https://", "http://");
        String page = read((HttpURLConnection) new URL(url).openConnection());
        Map<String, String> form = new LinkedHashMap<>();
        // Collects every name and value attribute pair on the page in document order. The
        // LinkedHashMap keeps that order, and the later email and password puts replace any
        // same-named fields in place.
        Matcher hidden = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.put(hidden.group(1), unescape(hidden.group(2)));
        }
        form.put("email", EMAIL);
        form.put("password", password);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Keys are sent as they are and only values are URL-encoded, with an ampersand before
            // each field after the first.
            body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Takes everything after url= up to the next quote, for example the target of a refresh
        // tag in the response page.
        Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(read(post));
        assertTrue("no redirect from the identity provider", refresh.find());
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The app then
        // receives the redirect as a VIEW intent, as it would from a browser.
        app.application().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(unescape(refresh.group(1))))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // getInputStream throws for an error status, so a refused form fails the test here.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private static String unescape(String html) {
        // &amp; is replaced last, so "&amp;quot;" becomes "&quot;" instead of a quote mark.
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
