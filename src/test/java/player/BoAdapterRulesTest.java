/*
 * Runs the player library's adapter helper against a local Backend under Robolectric. setUp
 * fetches the adapter settings from the backend's free config, and later steps read video data,
 * the entitlement check and translations from those settings. The metadata helpers build a string
 * resolver per video, run the suspend metadata request with runBlocking, and clean the result. The
 * entitlement helpers feed cleaned metadata to an EntitlementManager and pump the main looper
 * until its callback answers. The tests cover the dictionary lookup, how streams are ordered and
 * chosen, videos with no stream or no record, entitlement outcomes with failure codes 8001, 21 and
 * 22, and the stop log line from the analytics.
 */
package player;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.ExoPlayer;

import com.renrovo.divaboadapter.DivaBoAdapter;
import com.renrovo.divaboadapter.DivaBoAdapterHelper;
import com.renrovo.divaboadapter.feedpublisher.model.Source;
import com.renrovo.divaboadapter.sessionid.SessionIdGenerator;
import com.renrovo.divaboadapter.settings.model.AdapterSettings;
import com.renrovo.divaboadapter.settings.model.Valnora;
import com.renrovo.divacorelib.entitlement.ActionType2;
import com.renrovo.divacorelib.entitlement.EntitlementManager;
import com.renrovo.divacorelib.entitlement.EntitlementResult;
import com.renrovo.divacorelib.models.VideoMetadataClean;
import com.renrovo.divacorelib.utils.StringResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import app.analytics.AnalyticsListener;
import app.analytics.PlayerEvent;
import app.clean.ModelCleanerKt;
import backend.Backend;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import metadata.VideoMetadataResult;
import metadata.VideoMetadataSource;
import youbora.YouboraLog;

/**
 * Playback's rules in the player library, as the BO adapter joins them: the back office's settings and
 * dictionary, the stream the settings' priorities choose, a video with no playable stream, and the
 * signed entitlement check (entitled, not entitled, a forged answer), and the views its analytics
 * report for each player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoAdapterRulesTest {
    /**
     * Started for each test; some tests stop it early or replace one of its routes.
     */
    private Backend backend;
    private DivaBoAdapterHelper helper;
    private AdapterSettings settings;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Context context = ApplicationProvider.getApplicationContext();
        helper = new DivaBoAdapterHelper(context);
        // Fetched once per test, before any resolver, metadata or entitlement call that reads it.
        settings = new DivaBoAdapter().fetchSettings(backend.url() + "diva/settings/config-free.json");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A new resolver per call, for locale en-GB, the given video and viewer-1.
     */
    private StringResolver resolver(String videoId) {
        return helper.buildStringResolver("en-GB", videoId, "viewer-1");
    }

    /**
     * runBlocking bridges the suspend request into Java: the lambda passes on the continuation,
     * and the thread waits for a Success or Failure result.
     */
    private VideoMetadataResult metadata(String videoId) throws InterruptedException {
        VideoMetadataSource source = helper.createVideoMetadataProvider(settings.getVideoData(), resolver(videoId));
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> source.requestVideoMetadata(videoId, null, null, continuation));
    }

    private VideoMetadataClean cleanMetadata(String videoId) throws InterruptedException {
        // The cast to Success throws if the fetch failed, so callers use only video ids the
        // backend knows.
        return ModelCleanerKt.cleanVideoMetadata(((VideoMetadataResult.Success) metadata(videoId)).getVideoMetadata());
    }

    /** The entitlement check of a video as the engine asks it, for a viewer with that token. */
    private EntitlementResult entitlement(String videoId, String token) throws InterruptedException {
        return entitlement(videoId, token, cleanMetadata(videoId));
    }

    /**
     * Takes metadata fetched earlier, so a test can stop the backend between fetching the metadata
     * and checking entitlement.
     */
    private EntitlementResult entitlement(String videoId, String token, VideoMetadataClean video) throws InterruptedException {
        // The token supplier returns the given token on every call; MainScope runs the manager's
        // work on the main looper, which the loop below pumps.
        EntitlementManager manager = new EntitlementManager(helper.createEntitlementChecker(() -> token,
                settings.getEntitlementCheck(), resolver(videoId), new SessionIdGenerator()),
                CoroutineScopeKt.MainScope());
        manager.setVideoMetadata(video);
        AtomicReference<EntitlementResult> result = new AtomicReference<>();
        // The callback is a Kotlin function type, so the lambda must return Unit.
        manager.requestEntitlement(ActionType2.EntitlementAction.INSTANCE, r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        // The answer is delivered on the main thread.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void theSettingsChooseTheStreamAndTheEntitledViewerGetsIt() throws Exception {
        DivaBoAdapter adapter = new DivaBoAdapter();
        adapter.setStringResolver(resolver("film-free"));
        // The dictionary comes from the vocabulary source the settings name, and maps diva_live to
        // "LIVE".
        assertEquals("LIVE", adapter.fetchDictionary(settings.getTranslations().getVocabularySource()).getMessages().get("diva_live"));

        // The feed lists DASH-LOW first; the settings' priority puts DASH first.
        VideoMetadataClean video = cleanMetadata("film-free");
        assertEquals("DASH", video.getSources().get(0).getName());
        assertEquals("DASH-LOW", video.getSources().get(1).getName());
        Source chosen = helper.findSource(resolver("film-free"), settings);
        assertEquals("stand-in", chosen.getOrigin());

        // A free video is granted, and the content URL is the URI of the first cleaned source, the
        // DASH stream.
        EntitlementResult result = entitlement("film-free", "");
        assertTrue(result instanceof EntitlementResult.Success);
        assertEquals(video.getSources().get(0).getUri(), ((EntitlementResult.Success) result).getResult().getContentUrl());
    }

    @Test
    public void aVideoWithoutAPrioritisedStreamHasNoSourceAndAnUnknownOneFails() throws Exception {
        // The cleaned sources are empty and findSource returns null rather than throwing.
        assertTrue(cleanMetadata("no-stream").getSources().isEmpty());
        assertNull(helper.findSource(resolver("no-stream"), settings));

        // A video id the backend does not know gives a Failure result, not an exception.
        VideoMetadataResult missing = metadata("missing");
        assertTrue(missing instanceof VideoMetadataResult.Failure);
    }

    @Test
    public void aSubscriptionVideoNeedsAViewer() throws Exception {
        // The anonymous request for the premium video fails with code 8001, while "viewer-token"
        // is granted.
        EntitlementResult anonymous = entitlement("film-premium", "");
        assertEquals(8001, ((EntitlementResult.Failure) anonymous).getError().getCode());

        assertTrue(entitlement("film-premium", "viewer-token") instanceof EntitlementResult.Success);
    }

    @Test
    public void anAnswerThatIsNotSignedForTheChallengeIsRefused() throws Exception {
        // Replaces the backend's entitlement route with an answer whose signature does not match
        // the challenge; the LinkedHashMap keeps the fields in the order they are written.
        backend.post("/diva/entitlement", request -> {
            java.util.Map<String, String> answer = new java.util.LinkedHashMap<>();
            answer.put("Response", "OK");
            answer.put("ContentUrl", "http://elsewhere.invalid/stream.mpd");
            answer.put("Signature", "forged");
            return answer;
        });
        EntitlementResult result = entitlement("film-free", "");
        // The unsigned answer is refused with code 21 even though it says OK.
        assertEquals(21, ((EntitlementResult.Failure) result).getError().getCode());
    }

    @Test
    public void anEntitlementServerThatCannotBeReachedRefusesTheVideo() throws Exception {
        // The metadata must be fetched while the server is still up.
        VideoMetadataClean video = cleanMetadata("film-free");
        backend.stop();
        EntitlementResult result = entitlement("film-free", "", video);
        assertTrue(result instanceof EntitlementResult.Failure);
        // An unreachable entitlement server gives a Failure with code 22.
        assertEquals(22, ((EntitlementResult.Failure) result).getError().getCode());
    }

    @Test
    public void anEndForAPlayerWithoutAViewStillLetsAnotherPlayersViewEnd() {
        Context context = ApplicationProvider.getApplicationContext();
        AnalyticsListener analytics = helper.createAnalytics(new Valnora("account", "cdn", true, "player", null, null),
                null, "viewer-1", context, "1.0", null, null);
        // A real player is built under Robolectric and released at the end.
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        // Verbose logging puts the stop request into the log that the last assertion reads; the
        // level goes back to ERROR afterwards.
        YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);
        analytics.onEvent(new PlayerEvent("main", new PlayerEvent.PlayerAction.LoadVideo("film-free", player)));
        analytics.onEvent(new PlayerEvent("main", PlayerEvent.PlayerAction.Buffering.INSTANCE));
        // A pause for a player that never loaded a video comes before the main player's pause.
        analytics.onEvent(new PlayerEvent("other", PlayerEvent.PlayerAction.Pause.INSTANCE));
        analytics.onEvent(new PlayerEvent("main", PlayerEvent.PlayerAction.Pause.INSTANCE));
        YouboraLog.setDebugLevel(YouboraLog.Level.ERROR);
        player.release();
        // Passes if any logged line begins with "/stop".
        assertTrue(ShadowLog.getLogsForTag("Youbora").stream().anyMatch(line -> line.msg.startsWith("/stop")));
    }
}
