package player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.renrovo.divaboadapter.DivaBoAdapterImpl;
import com.renrovo.divaboadapter.DivaExtraParams;
import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import shell.AppHarness;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * J19 in the player library: the BO adapter builds the player for a video (settings, metadata,
 * entitlement), and its ExoPlayer plays the stand-in's DASH stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    @Rule
    public AppHarness app = new AppHarness(); // the stand-in, the app's settings and the host decoders

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void theBoAdapterBuildsAPlayerThatPlaysTheVideo() throws Exception {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        AtomicReference<PlayerFragment> fragment = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        new DivaBoAdapterImpl(activity, CoroutineScopeKt.MainScope()).createDivaFragment(
                app.backend.url() + "diva/settings/config-free.json", "en-GB", "film-free", "viewer-1", () -> "",
                null, new DivaExtraParams(), e -> { error.set(e); return Unit.INSTANCE; }, null,
                f -> { fragment.set(f); return Unit.INSTANCE; });
        settle(() -> fragment.get() != null || error.get() != null);
        if (error.get() != null) throw error.get();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment.get()).commitNow();
        settle(() -> fragment.get().getDivaEngine() != null
                && fragment.get().getDivaEngine().getModules().getMediaPlayerService().getState() == State.PLAYING);
        assertEquals(State.PLAYING, fragment.get().getDivaEngine().getModules().getMediaPlayerService().getState());
        screen.pause().stop().destroy(); // the player is released with its screen
    }
}
