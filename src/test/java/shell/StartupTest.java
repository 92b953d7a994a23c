package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.startup.ui.StartupActivity;
import axis.android.sdk.client.app.BeinApplication;
import backend.Backend;

/** The start loads the config, asks for an upgrade when the config wants one, sets the first-run language. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void loadsTheConfigAndOpensHome() {
        Activity screen = app.launch(null);

        assertTrue(screen instanceof MainActivity);
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("GET /api/config?")));
    }

    @Test
    public void asksForAnUpgradeWhenTheConfigWantsANewerVersion() {
        Backend.merge(app.backend.config, JsonParser.parseString(
                "{\"general\":{\"customFields\":{\"forceUpgrade\":{\"android\":{\"required\":\"9.0.0\"}}}}}").getAsJsonObject());
        List<Intent> opened = new ArrayList<>();
        app.browser = opened::add;

        Activity screen = app.launch(null);
        Dialog dialog = app.dialog();
        assertTrue(screen instanceof StartupActivity);
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_ok).performClick();
        app.settle();

        assertEquals("play.google.com", opened.get(0).getData().getHost());
    }

    @Test
    public void anOlderRequiredVersionOpensHome() {
        Backend.merge(app.backend.config, JsonParser.parseString(
                "{\"general\":{\"customFields\":{\"forceUpgrade\":{\"android\":{\"required\":\"4.1.9\"}}}}}").getAsJsonObject());

        assertTrue(app.launch(null) instanceof MainActivity);
    }

    @Test
    public void aConfigFlagSentAsNullCountsAsOff() {
        Backend.merge(app.backend.config, JsonParser.parseString(
                "{\"general\":{\"customFields\":{\"enableDownload\":null}}}").getAsJsonObject());

        assertTrue(app.launch(null) instanceof MainActivity);
    }

    @Test
    @Config(qualifiers = "ar")
    public void takesTheDeviceLanguageOnTheFirstStart() {
        Activity screen = app.launch(null);

        assertEquals("ar", ((BeinApplication) app.application()).getContentActions().getAccountActions()
                .getSessionManager().getLanguageCode());
        assertEquals("ar", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theDrawersLanguageRowRestartsTheAppInTheLanguagePicked() {
        Activity screen = app.launch(null);
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_drawer);
        app.animate();
        app.click("Language: English");
        screen = app.click("العربية");

        assertTrue(screen instanceof MainActivity);
        assertEquals("ar", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(app.backend.log.toString(), app.backend.log.stream().anyMatch(r -> r.startsWith("GET /api/config?") && r.endsWith("lang=ar")));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void aSignedInViewerKeepsTheAppAndTheSessionWhenSwitchingLanguage() {
        app.launch(null);
        app.signIn("viewer@example.com", "secret123");
        Activity screen = app.current();
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_drawer);
        app.animate();
        app.click("Language: English");
        screen = app.click("العربية");

        assertFalse(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(screen instanceof StartupActivity);
        assertTrue(((BeinApplication) app.application()).getContentActions().getAccountActions().isAuthorized());
    }

    @Test
    public void aServiceErrorIsShownOnTheStartScreen() {
        app.backend.get("/api/config", request -> Backend.Reply.error(500, 5001, "Config is down"));

        Activity screen = app.launch(null);

        assertTrue(screen instanceof StartupActivity);
        assertTrue(app.texts().toString(), app.texts().contains("Config is down"));
    }
}
