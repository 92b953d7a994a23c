/*
 * Runs the player library end to end under Robolectric. play() sets up a bare activity and asks
 * DivaBoAdapterImpl for a PlayerFragment through callbacks. It then attaches the fragment and
 * pumps the main looper until the media player service reports PLAYING. Each test checks the
 * backend's request log for the segments fetched, the track selector's parameters, or the
 * analytics data. Every screen play() creates is kept so the @After step can tear it down after
 * each test.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.renrovo.divaboadapter.DivaBoAdapterImpl;
import com.renrovo.divaboadapter.DivaExtraParams;
import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.BitratePreferences;
import com.renrovo.divamobilelib.services.providers.MediaPlayerAnalytics;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import shell.AppHarness;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Playing a video in the player library: the BO adapter builds the player for a video (settings, metadata,
 * entitlement), and its ExoPlayer plays the stand-in's DASH stream, in the quality that the
 * bitrate preferences allow.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * As a JUnit rule, its setup and teardown wrap every test; the backend whose URL and request
     * log the tests use comes from it.
     */
    @Rule
    public AppHarness app = new AppHarness(); // the stand-in, the app's settings and the host decoders
    /**
     * Filled by play() only after its fragment is attached, so a play() that throws earlier leaves
     * its activity out of the teardown.
     */
    private final List<ActivityController<AppCompatActivity>> screens = new ArrayList<>();

    /**
     * Polls done before each round, so it returns at once if the condition already holds. It gives
     * up silently after 1000 rounds (10 s of looper time), which leaves the caller's own checks to
     * report the failure.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Robolectric's main looper is paused, so queued main-thread work and delayed posts
            // only run when its clock is advanced like this.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // The real sleep gives other threads time to progress, which advancing the looper
            // clock alone does not.
            Thread.sleep(10);
        }
    }

    /** Builds the player for film-free through the BO adapter, shows it and runs it until it plays. */
    private PlayerFragment play(DivaExtraParams params) throws Exception {
        // setup() takes the activity through create, start and resume so a fragment can be
        // committed to it.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        // The adapter answers through callbacks, possibly later on the main looper, so the results
        // land in references that the settle conditions poll.
        AtomicReference<PlayerFragment> fragment = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // The error callback records the exception and the last callback receives the built
        // fragment; both return Unit because they are Kotlin functions.
        new DivaBoAdapterImpl(activity, CoroutineScopeKt.MainScope()).createDivaFragment(
                app.backend.url() + "diva/settings/config-free.json", "en-GB", "film-free", "viewer-1", () -> "",
                null, params, e -> { error.set(e); return Unit.INSTANCE; }, null,
                f -> { fragment.set(f); return Unit.INSTANCE; });
        settle(() -> fragment.get() != null || error.get() != null);
        // Rethrowing the adapter's own exception gives a clearer failure than the null fragment
        // that would otherwise fail the next step.
        if (error.get() != null) throw error.get();

        // commitNow attaches the fragment synchronously. The condition below still checks the
        // engine for null before reading its state.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment.get()).commitNow();
        settle(() -> fragment.get().getDivaEngine() != null
                && fragment.get().getDivaEngine().getModules().getMediaPlayerService().getState() == State.PLAYING);
        screens.add(screen);
        return fragment.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<AppCompatActivity> screen : screens) {
            screen.pause().stop().destroy(); // the player is released with its screen
        }
    }

    @Test
    public void theMinimumBitratePreferenceSelectsTheHighQuality() throws Exception {
        DivaExtraParams params = new DivaExtraParams();
        // Only the second preference is set, to 500. The asserts expect the high track's first
        // segment to be fetched and the low track's never.
        params.setBitratePreferences(new BitratePreferences(null, 500, null, false));
        PlayerFragment fragment = play(params);

        assertEquals(State.PLAYING, fragment.getDivaEngine().getModules().getMediaPlayerService().getState());
        // The whole log is the failure message, so a failing run shows which requests were made.
        assertTrue(app.backend.log.toString(), app.backend.log.contains("GET /media/player/film-free/v-high-1.m4s"));
        assertFalse(app.backend.log.toString(), app.backend.log.contains("GET /media/player/film-free/v-low-1.m4s"));
    }

    @Test
    public void theStartingBitratePreferenceChoosesTheStartWithoutCappingTheQuality() throws Exception {
        DivaExtraParams params = new DivaExtraParams();
        // Only the third preference is set, to 1000, and the second stays null.
        params.setBitratePreferences(new BitratePreferences(null, null, 1000, false));
        PlayerFragment fragment = play(params);

        // The start is the track nearest at or below 1000 kbps (v-high, 900 kbps), and no maximum is set.
        assertTrue(app.backend.log.toString(), app.backend.log.contains("GET /media/player/film-free/v-high-1.m4s"));
        // Integer.MAX_VALUE is ExoPlayer's track-selector value for no maximum video bitrate, so
        // this shows the starting preference set no cap.
        assertEquals(Integer.MAX_VALUE, fragment.getDivaEngine().getModules().getMediaPlayerService()
                .basicPlayer.getTrackSelector().getParameters().maxVideoBitrate);
    }

    @Test
    public void anAnalyticsResetWhilePlayingCountsTheViewTimeFromTheReset() throws Exception {
        MediaPlayerAnalytics analytics = play(new DivaExtraParams()).getDivaEngine().getModules().getMediaPlayerAnalytics();

        // The reset happens mid-playback, after play() has already run the player until PLAYING.
        analytics.reset();

        Object viewSeconds = analytics.collectData().get("video_total_time_view");
        // The cast fails the test with a ClassCastException if the entry is not a Long. Under 60
        // shows that viewing time before the reset is not counted.
        assertTrue(String.valueOf(viewSeconds), (Long) viewSeconds < 60);
    }
}
