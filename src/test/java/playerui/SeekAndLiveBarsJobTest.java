package playerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.services.providers.MediaPlayerService;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/**
 * From the program's start: a film shows its seek bar, and dragging its handle moves the film; a live
 * item shows the live bar with LIVE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land") // a phone turns to landscape for the fullscreen player; the test screen doesn't by itself
public class SeekAndLiveBarsJobTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aFilmShowsItsSeekBarAndDraggingItsHandleMovesTheFilm() throws InterruptedException {
        app.launch(null);
        AppHarness.watchButtonOf(app.current().getWindow().getDecorView(), "The Long Run").performClick();
        DivaPlayerActivity activity = (DivaPlayerActivity) app.settle();
        MediaPlayerService player = playing(activity);
        app.runUntil(600, () -> player.getCurrentTime() > 2000);
        View bar = activity.findViewById(R.id.control_bar);
        showControls(activity);
        app.runUntil(600, bar::isShown);

        // The handle is dragged back from where it stands to a quarter of the bar (1 s of the 4 s film).
        View handle = bar.findViewById(R.id.handleContainer);
        float to = bar.findViewById(R.id.barContainer).getWidth() / 4f;
        touch(handle, MotionEvent.ACTION_DOWN, handle.getX(), 0);
        touch(handle, MotionEvent.ACTION_MOVE, to, 0);
        touch(handle, MotionEvent.ACTION_UP, to, 0);
        app.runUntil(600, () -> player.getCurrentTime() < 1800);
    }

    @Test
    public void theLiveItemShowsTheLiveBarWithLive() throws InterruptedException {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-live-bar");
        app.launch(null, "/");
        ContentActions content = app.signIn("subscriber@example.com", "secret123");
        content.getPageActions().changePage("/program/p1", false);
        app.settle();
        DivaPlayerActivity activity = (DivaPlayerActivity) app.click("Watch now");
        playing(activity);

        View live = activity.findViewById(R.id.control_bar_live);
        TextView label = live.findViewById(R.id.control_switch_live_state_label);
        showControls(activity);
        app.runUntil(600, () -> live.isShown() && label.isShown());
        assertEquals("LIVE", label.getText().toString());
        assertFalse(activity.findViewById(R.id.control_bar).isShown());
    }

    /** Runs the player until it plays; its media player. */
    private MediaPlayerService playing(DivaPlayerActivity activity) throws InterruptedException {
        MediaPlayerService[] player = new MediaPlayerService[1];
        app.runUntil(600, () -> {
            PlayerFragment fragment = (PlayerFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(PlayerFragment.class.getName());
            if (fragment != null && fragment.getDivaEngine() != null) {
                player[0] = fragment.getDivaEngine().getModules().getMediaPlayerService();
            }
            return player[0] != null && player[0].getState() == State.PLAYING;
        });
        return player[0];
    }

    /** Taps the middle of the screen when the controls have hidden, as a viewer does to bring them back. */
    private static void showControls(DivaPlayerActivity activity) {
        if (!activity.findViewById(R.id.controls_layer).isShown()) {
            View screen = activity.getWindow().getDecorView();
            touch(screen, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f);
            touch(screen, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
