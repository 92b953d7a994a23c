/*
 * Tests the player screen's controls under Robolectric. A bare host activity gets a PlayerFragment
 * built in fullscreen mode from a configuration with a small dictionary. Each test drives one of
 * the fragment's services (media player, UI, string resolver, video metadata) and checks the views
 * that follow. The fragment's work is posted, so every change is followed by idling the main
 * looper, or by idleFor where the clock must pass timed hides, before asserting.
 */
package playerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.chapters.DivaConfiguration;
import app.chapters.WarningModel;
import app.clean.AdType;
import app.clean.ModelDefaultsKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrovo.divacorelib.models.DictionaryClean;
import com.renrovo.divacorelib.models.VideoListBehaviour;
import com.renrovo.divacorelib.models.VideoListClean;
import com.renrovo.divacorelib.models.VideoListTemplate;
import com.renrovo.divacorelib.models.VideoMetadataClean;
import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.EventIconImageView;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.services.PushEngine.ShopData;
import com.renrovo.divamobilelib.ui.AdditionalInfo.ListFragmentFactory;
import com.renrovo.divamobilelib.ui.AdditionalInfo.ListFragmentType;
import com.renrovo.divamobilelib.ui.ControlBarView;
import com.renrovo.divamobilelib.ui.PlayerFragment;
import com.renrovo.divamobilelib.ui.PlayerScreenMode;
import com.renrovo.divamobilelib.utils.PlayerServiceHub;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The player screen's controls, built by PlayerFragment from a configuration as the host app's factory does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControlsTest {

    /**
     * Gives the fragment a container with a known id, android.R.id.custom, so the setup can add to
     * it.
     */
    public static class Host extends AppCompatActivity {
        @Override protected void onCreate(Bundle state) {
            // Set before super.onCreate so AppCompat's window setup already sees an AppCompat
            // theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(state);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }
    }

    private ActivityController<Host> screen;
    private PlayerFragment fragment;
    private PlayerServiceHub modules;

    @Before
    public void openPlayer() {
        // setup() takes the host through create, start and resume, so the fragment is added to a
        // resumed activity.
        screen = Robolectric.buildActivity(Host.class).setup();
        Host host = screen.get();
        // The dictionary entries the tests assert on; the fragment shows these exact values, such
        // as "LIVE" and "GO LIVE".
        Map<String, String> texts = new HashMap<>();
        texts.put("diva_live", "LIVE");
        texts.put("diva_go_live", "GO LIVE");
        texts.put("diva_settings", "Settings");
        texts.put("diva_settings_close", "Close");
        DivaConfiguration configuration = new DivaConfiguration(host, "video-1", null, null,
                app.clean.ModelDefaultsKt.defaultSetting("en"), new DictionaryClean(texts));
        fragment = PlayerFragment.createDivaFromConfigWithSize(configuration, PlayerScreenMode.FULLSCREEN);
        // commitNow adds the fragment synchronously, so requireView works at once; the idle then
        // runs what its creation posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Held by the tests after screen.recreate() too, so they can drive the same services after
        // the rebuild.
        modules = fragment.getModulesProvider();
    }

    /**
     * The fullscreen mode makes the fragment request sensor landscape on the host activity.
     */
    @Test
    public void aFullscreenPlayerOnAPhoneTurnsToLandscape() {
        // The test screen is a phone's, about 3.5 inches across.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, fragment.requireActivity().getRequestedOrientation());
    }

    @Test
    public void aVideoListPageIsTakenOutWhenItsScreenIsRecreated() {
        // Added with the tag "list" so it can be looked up after the rebuild; the assertion
        // expects it not to come back.
        fragment.getChildFragmentManager().beginTransaction()
                .add(ListFragmentFactory.newInstance(ListFragmentType.VIDEOLIST, modules, null, 0, 0), "list").commitNow();
        screen.recreate(); // the menu builds its pages again
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("list"));
    }

    @Test
    public void liveSwitchFollowsTheStreamingType() {
        TextView label = fragment.requireView().findViewById(R.id.control_switch_live_state_label);
        // LIVE_SYNC must show "LIVE" and LIVE_ASYNC "GO LIVE", the two dictionary values from
        // openPlayer.
        modules.getMediaPlayerService().setStreamingType(AdType.LIVE_SYNC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LIVE", label.getText().toString());
        modules.getMediaPlayerService().setStreamingType(AdType.LIVE_ASYNC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GO LIVE", label.getText().toString());
    }

    @Test
    public void settingsPanelOpensAndItsCloseActionHidesIt() {
        modules.getUiService().setSettingsVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is shown as a Dialog, so the latest dialog Robolectric recorded is the panel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.settings_panel_subtitle)).getText().toString());

        // Clicking the actions view acts as the close action: both the UI service flag and the
        // dialog must turn off.
        dialog.findViewById(R.id.settings_panel_actions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(modules.getUiService().getSettingsVisible());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewWarningStaysForItsWholeTime() {
        View warning = fragment.requireView().findViewById(R.id.warning_view);
        modules.getUiService().setWarningVisible(new WarningModel("Rotate the device", null));
        // Timing: first warning at 0 ms, second at 1500 ms, check at 2500 ms, still visible; the
        // check at 4000 ms, 2500 ms after the second, expects it gone, so each warning's time
        // counts from its own start.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        modules.getUiService().setWarningVisible(new WarningModel("Rotate it again", null));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, warning.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void aWarningWithAnImageShowsItAfterOneWithout() {
        View image = fragment.requireView().findViewById(R.id.divaWarningImageView);
        modules.getUiService().setWarningVisible(new WarningModel("Rotate the device", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The second warning carries a drawable; the image view must show even though the first
        // warning had none.
        modules.getUiService().setWarningVisible(new WarningModel("Rotate it again", R.drawable.rotate));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void aCommentaryTimeFittedToItsWidthKeepsAReadableSize() {
        // Inflated with no parent, so only the item's own attributes set the starting text size.
        FontTextView time = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.commentary_item, null).findViewById(R.id.time);
        float inflated = time.getTextSize();
        // Fit-to-width on, then measured at exactly 400 px wide; the size must stay within 1 px of
        // the inflated one.
        time.setIsSizeFitWidth(true);
        time.setText("45'");
        time.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(inflated, time.getTextSize(), 1f);
    }

    @Test
    public void aTitleWithADollarSignIsResolvedAsItIs() {
        // As a regex replacement "$1" would be read as a group reference; the expected text keeps
        // it literally.
        assertEquals("Now: Cup $1 final",
                modules.getStringResolverService().resolve("Now: {n:v.title,untitled}", "v.title", "Cup $1 final"));
    }

    @Test
    public void aShopItemWithoutADisplayDurationIsStillRead() throws Exception {
        // The JSON has no display-duration key; parsing must still succeed and give
        // Long.MAX_VALUE.
        ShopData item = ShopData.Companion.parse(new JSONObject(
                "{\"Id\":\"s1\",\"TimeCode\":\"2024-05-01T20:00:00Z\",\"Type\":\"shop\",\"Body\":{\"title\":\"Home shirt\"}}"));
        assertEquals(Long.MAX_VALUE, item.getDisplayDuration());
    }

    @Test
    public void aTimeOfThirteenHoursShowsThirteenHours() {
        ControlBarView bar = fragment.requireView().findViewById(R.id.control_bar);
        // 13 h + 2 min + 3 s = 46,800,000 + 120,000 + 3,000 = 46,923,000 ms, shown as "13:02:03".
        bar.updateTotalTimeText(TimeUnit.HOURS.toMillis(13) + TimeUnit.MINUTES.toMillis(2) + 3000);
        assertEquals("13:02:03", ((TextView) bar.findViewById(R.id.total_time_text)).getText().toString());
    }

    @Test
    public void aLoadedEventIconFadesIn() {
        EventIconImageView icon = new EventIconImageView(fragment.requireContext());
        ((ViewGroup) fragment.requireView()).addView(icon);
        // Setting the bitmap starts the fade; after 1000 ms the alpha must be within 0.01 of fully
        // opaque.
        icon.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(1f, icon.getAlpha(), 0.01f);
    }

    @Test
    public void zoomSwitchedOnKeepsTheEndOfPlayClearOfTheCutout() {
        // The listener below, on the safe area's parent, hands it insets carrying a 40 px top
        // cutout.
        View safeArea = fragment.requireView().findViewById(R.id.safe_area);
        // The device's cutout: 40 px along the top edge.
        ((View) safeArea.getParent()).setOnApplyWindowInsetsListener((v, insets) -> new WindowInsets.Builder(insets)
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, new Rect(0, 0, 100, 40), null, null)).build());
        // With zoom on, the safe area's top margin must match the cutout's 40 px top inset.
        modules.getUiService().getZoomMode().setActive(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((ViewGroup.MarginLayoutParams) safeArea.getLayoutParams()).topMargin);
    }

    @Test
    public void aPlayerRebuiltOnRotationLeavesItsOldMultistreamMenu() {
        // A reference to the menu title view from before the rebuild.
        TextView oldMenu = fragment.requireView().findViewById(R.id.multistreamMenuTitle);
        modules.getVideoMetadataService().setVideoMetadata(withCameras("Cameras"));
        assertEquals("Cameras", oldMenu.getText().toString());
        // Recreating the activity rebuilds the player; the old view must stop following the
        // metadata service.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        modules.getVideoMetadataService().setVideoMetadata(withCameras("Angles"));
        // The new "Angles" metadata must not reach the old view, which keeps "Cameras".
        assertEquals("Cameras", oldMenu.getText().toString());
    }

    /**
     * Turns the default metadata for "video-1" into a JSON tree, replaces its videoLists with one
     * multistreamSwitch list titled by menu, and reads it back as VideoMetadataClean.
     */
    private static VideoMetadataClean withCameras(String menu) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(ModelDefaultsKt.defaultVideoMetadata("video-1")).getAsJsonObject();
        json.add("videoLists", gson.toJsonTree(Collections.singletonList(new VideoListClean("cams", menu, "http://localhost/cams",
                menu, "", "", VideoListBehaviour.multistreamSwitch, "", "", BigDecimal.ZERO, false, false, VideoListTemplate.fullVideo))));
        return gson.fromJson(json, VideoMetadataClean.class);
    }
}
