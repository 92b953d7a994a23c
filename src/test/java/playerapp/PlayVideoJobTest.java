package playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/**
 * Playing a video from the program's start: Watch on a hero of the home page opens the player screen, which plays the item's stream,
 * and Back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoJobTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void watchOnAHeroOpensThePlayerAndItPlaysTheItemsStream() throws InterruptedException {
        app.launch(null);
        View play = AppHarness.watchButtonOf(app.current().getWindow().getDecorView(), "The Long Run");
        assertNotNull(app.describe(), play);

        play.performClick();
        Activity player = app.settle();
        assertTrue(app.describe(), player instanceof DivaPlayerActivity);

        // The player builds itself from the item's stream (its media file's url is the player's video
        // id), opens that stream and plays it.
        PlayerFragment fragment = null;
        State state = null;
        for (int i = 0; i < 600 && state != State.PLAYING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            fragment = (PlayerFragment) ((DivaPlayerActivity) player).getSupportFragmentManager()
                    .findFragmentByTag(PlayerFragment.class.getName());
            if (fragment != null && fragment.getDivaEngine() != null) {
                state = fragment.getDivaEngine().getModules().getMediaPlayerService().getState();
            }
        }
        assertNotNull(app.describe(), fragment);
        assertTrue(app.backend.log.toString(), app.backend.log.contains("GET /media/player/film-free/manifest.mpd"));
        assertEquals(State.PLAYING, state);

        // Back closes an open overlay first (the settings), then leaves the player for the home page.
        fragment.getDivaEngine().getModules().getUiService().setSettingsVisible(true);
        ((DivaPlayerActivity) player).getOnBackPressedDispatcher().onBackPressed();
        assertFalse(fragment.getDivaEngine().getModules().getUiService().getSettingsVisible());
        assertSame(player, app.settle());
        ((DivaPlayerActivity) player).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(app.settle() instanceof MainActivity);
        assertTrue(player.isDestroyed());
    }
}
