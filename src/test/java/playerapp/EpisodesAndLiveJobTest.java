package playerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.services.providers.MediaPlayerService;
import com.renrovo.divamobilelib.ui.PlayerFragment;
import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.clean.AdType;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.profile.ui.SwitchProfileActivity;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/**
 * Playback and deep links from the program's start: an episode offers skip intro and, at its credits, the next
 * episode; a live item plays with the live controls; an episode's link survives the profile picker.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodesAndLiveJobTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void anEpisodeSkipsItsIntroAndMovesOnToTheNextEpisode() throws InterruptedException {
        signIn("subscriber@example.com");
        // The last episode of season 1: the next one is the first of season 2.
        DivaPlayerActivity player = (DivaPlayerActivity) app.launch(Uri.parse("tod://watch/s1-1-e3"));
        View skip = player.findViewById(R.id.btnSkip);
        View next = player.findViewById(R.id.btnNextEpisode);

        // The intro runs to 2 s: skip intro shows in it and jumps to its end.
        MediaPlayerService media = await(player, () -> skip.getVisibility() == View.VISIBLE);
        long before = media.getCurrentTime();
        skip.performClick();
        await(player, () -> media.getCurrentTime() >= 1900);
        assertTrue("skipped from " + before, before < 1900);

        // The credits start at 3 s: the next episode shows, and plays.
        await(player, () -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        await(player, () -> app.backend.log.contains("GET /media/player/episode-s1-2-e1/manifest.mpd")
                && media.getState() == State.PLAYING);
        assertTrue(app.backend.log.toString(), app.backend.log.stream()
                .anyMatch(line -> line.startsWith("GET /api/account/profile/items/s1-1-e3/next")));
    }

    @Test
    public void anEpisodePagesWatchButtonPlaysTheShowsEpisodeToWatch() throws InterruptedException {
        signIn("subscriber@example.com");
        app.launch(Uri.parse("tod://item/s1-1-e2"));

        // Nothing of the show was watched yet: its first episode.
        app.current().findViewById(R.id.cl_item_detail_watch).performClick();
        DivaPlayerActivity player = (DivaPlayerActivity) app.settle();
        await(player, () -> app.backend.log.contains("GET /media/player/episode-s1-1-e1/manifest.mpd"));
        assertTrue(app.backend.log.toString(), app.backend.log.stream()
                .anyMatch(line -> line.startsWith("GET /api/account/profile/items/s1/next")));
    }

    @Test
    public void theLiveItemPlaysWithTheLiveControls() throws InterruptedException {
        ContentActions content = signIn("subscriber@example.com");
        content.getPageActions().changePage("/program/p1", false);
        app.settle();
        DivaPlayerActivity player = (DivaPlayerActivity) app.click("Watch now");

        MediaPlayerService media = await(player, () -> true);
        await(player, () -> media.getState() == State.PLAYING);
        assertTrue(app.backend.log.toString(), app.backend.log.contains("GET /media/live/live-p1/manifest.mpd"));
        assertEquals(AdType.LIVE_SYNC, media.getStreamingType());
        View controls = fragment(player).requireView();
        assertEquals(View.VISIBLE, controls.findViewById(com.renrovo.divamobilelib.R.id.control_bar_live).getVisibility());
        assertEquals(View.GONE, controls.findViewById(com.renrovo.divamobilelib.R.id.control_bar).getVisibility());
    }

    @Test
    public void anEpisodesLinkOpensTheEpisodeOnceAProfileIsPicked() {
        ContentActions content = signIn("viewer@example.com");

        assertTrue(app.describe(), app.launch(Uri.parse("tod://item/s1-1-e1")) instanceof SwitchProfileActivity);
        app.click("Vera");
        assertTrue(app.describe() + app.backend.log, app.current() instanceof MainActivity);
        assertEquals("/episode/s1-1-e1", content.getPageActions().getPageModel().getPageRoute().getPath());
    }

    /** Starts the program and signs in with the e-mail sign-in, on a device with its id (devices register by it). */
    private ContentActions signIn(String email) {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-episodes");
        app.launch(null, "/");
        ContentActions content = app.signIn(email, "secret123");
        assertTrue(app.describe(), content.getAccountActions().isAuthorized());
        return content;
    }

    private static PlayerFragment fragment(DivaPlayerActivity player) {
        return (PlayerFragment) player.getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getName());
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the player until its engine is there and the condition holds (at most 30 s of its time). */
    private MediaPlayerService await(DivaPlayerActivity player, Condition condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            PlayerFragment fragment = fragment(player);
            if (fragment != null && fragment.getDivaEngine() != null && condition.holds()) {
                return fragment.getDivaEngine().getModules().getMediaPlayerService();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("the player never got there: " + app.describe());
    }
}
