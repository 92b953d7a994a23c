package playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.services.NativePipService;
import com.renrovo.divamobilelib.services.providers.MediaPlayerService;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/**
 * Picture-in-picture from the program's start: a playing film that the system takes into
 * picture-in-picture (auto-enter, as Home does from Android 12) keeps playing with its controls
 * hidden and the window's action at Pause; that action pauses it and turns to Play; leaving
 * picture-in-picture shows the controls again, at the same position.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureInPictureJobTest {
    @Rule
    public AppHarness app = new AppHarness();

    private NativePipService pip;

    @Test
    public void aFilmKeepsPlayingInPictureInPictureAndItsActionFollowsIt() throws Exception {
        // A device that has picture-in-picture (Robolectric's has not).
        shadowOf(app.application().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        app.launch(null);
        AppHarness.watchButtonOf(app.current().getWindow().getDecorView(), "The Long Run").performClick();
        DivaPlayerActivity player = (DivaPlayerActivity) app.settle();
        PlayerFragment fragment = (PlayerFragment) player.getSupportFragmentManager()
                .findFragmentByTag(PlayerFragment.class.getName());
        MediaPlayerService media = fragment.getDivaEngine().getModules().getMediaPlayerService();
        pip = fragment.getDivaEngine().getModules().getNativePipService();
        View controls = player.findViewById(R.id.controls_layer);
        app.runUntil(1000, () -> media.getState() == State.PLAYING);
        assertTrue(params().isAutoEnterEnabled());

        // The system enters picture-in-picture on its own: the screen is paused in it, then told.
        Configuration configuration = player.getResources().getConfiguration();
        player.enterPictureInPictureMode(params());
        app.controller(player).pause();
        player.onPictureInPictureModeChanged(true, configuration);
        long entered = media.getCurrentTime();
        app.runUntil(1000, () -> media.getCurrentTime() > entered + 500);
        assertEquals(State.PLAYING, media.getState());
        assertFalse(controls.isShown());
        assertEquals(Arrays.asList("Seek Prev", "Pause", "Seek Next"), actions());

        // A tap on the window's Pause; the player's own thread reports where it stopped a little
        // after the paused state shows.
        params().getActions().get(1).getActionIntent().send();
        app.runUntil(1000, () -> media.getState() == State.PAUSED && actions().contains("Play"));
        settle();
        long paused = media.getCurrentTime();

        // The window is expanded back to the screen.
        player.onPictureInPictureModeChanged(false, configuration);
        app.controller(player).resume();
        settle();
        assertTrue(controls.isShown());
        assertEquals(State.PAUSED, media.getState());
        assertEquals(paused, media.getCurrentTime());
    }

    /** The picture-in-picture parameters that the player sets on its screen. */
    private PictureInPictureParams params() {
        try {
            Field builder = NativePipService.class.getDeclaredField("mPictureInPictureParamsBuilder");
            builder.setAccessible(true);
            return ((PictureInPictureParams.Builder) builder.get(pip)).build();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The titles of the picture-in-picture window's actions. */
    private List<String> actions() {
        return params().getActions().stream().map(action -> action.getTitle().toString()).collect(Collectors.toList());
    }

    /** Twenty steps of the clock, each letting the player's own thread run too. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
