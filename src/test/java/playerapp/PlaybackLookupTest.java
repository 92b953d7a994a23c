/*
 * Looks up what to play for an item. setUp wires the account and content objects by hand against a
 * fresh local Backend, for a viewer who has not signed in, and gives them to a
 * PlaybackAuthorisationService. lookUp calls loadVideoData and reads the single state the
 * service's relay emits. The service's current-stream getters are then checked, including after a
 * later lookup that fails. Rx schedulers are swapped for trampoline, so each lookup completes
 * inside the loadVideoData call.
 */
package playerapp;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.core.util.Pair;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.MediaFile;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.util.EnvironmentUtils;
import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Playback's lookup of what to play: an item's media files from the backend, and the states it ends in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackLookupTest {
    private Backend backend;
    /**
     * Rebuilt in every setUp, so the current-stream values never carry over between tests.
     */
    private PlaybackAuthorisationService service;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs main-thread and io work at once on the test thread. Without these,
        // lookUp would count values before any had arrived.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A new backend per test, stopped in tearDown.
        backend = Backend.start();
        EnvironmentUtils.registerDeviceType("phone_android"); // as MainApplication.setupEnvironment does
        Application app = ApplicationProvider.getApplicationContext();
        // The graph of AccountModule and ContentModule, for a viewer who has not signed in.
        SessionManager session = new SessionManager(app);
        // Both base URLs given to Retrofit point at the test backend's API.
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
        ProfileModel profileModel = new ProfileModel();
        AccountModel accountModel = new AccountModel(profileModel, new ConfigModel(session), session);
        AuthActions authActions = new AuthActions(api, session);
        ProfileActions profileActions = new ProfileActions(api, session, profileModel, accountModel, authActions);
        // The two trailing arguments are null, as are several in ContentActions and VideoActions
        // below; these lookups run without them.
        AccountActions accountActions = new AccountActions(api, session, accountModel, authActions, profileActions,
                new ResumePointService(profileActions, profileModel), null, null);
        ContentActions contentActions = new ContentActions(null, null, accountActions)
                .videoActions(new VideoActions(api, session, accountModel, null, null))
                .profileActions(profileActions);
        // Built with a fixed device name and device id.
        service = new PlaybackAuthorisationService("Pixel", "device-1", contentActions);
    }

    @After
    public void tearDown() {
        // Stopping the backend and resetting both plugin hooks restores the real schedulers for
        // test classes that run later in the same JVM.
        backend.stop();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /**
     * Returns the emitted pair: a lookup state and a message string.
     */
    private Pair<PlaybackLookupState, String> lookUp(String itemId) {
        // Subscribing before loadVideoData ensures the observer sees the state the lookup emits.
        TestObserver<Pair<PlaybackLookupState, String>> states = service.getPlaybackLookupStateRelay().test();
        service.loadVideoData(itemId, MediaFile.DeliveryType.STREAM);
        // Exactly one value must have arrived synchronously; none, or a second emission, fails
        // here.
        states.assertValueCount(1);
        return states.values().get(0);
    }

    @Test
    public void aFreeItemsStreamIsReadyToPlay() {
        assertEquals(PlaybackLookupState.PLAYBACK_FILES_READY, lookUp("film-free").first);

        assertEquals("film-free", service.getCurrentStreamPlaybackUrl()); // the player's video id
        // The token and both config names are read from the same lookup's media file data.
        assertEquals("tk-free", service.getCurrentStreamToken());
        assertEquals("config-free.json", service.getCurrentStreamPlaybackConfig());
        assertEquals("config-free-nocast.json", service.getCurrentStreamPlaybackConfigNoCast());
    }

    @Test
    public void anItemOutsideTheViewersEntitlementsIsRefused() {
        Pair<PlaybackLookupState, String> result = lookUp("film-premium");

        assertEquals(PlaybackLookupState.ERROR_NO_VALID_ENTITLEMENT, result.first);
        // The refusal's message travels in the pair's second field.
        assertEquals("You are not entitled to watch this item", result.second);
        // A refused lookup leaves no current stream for the player.
        assertNull(service.getCurrentStreamPlaybackUrl());
    }

    @Test
    public void anItemWithoutAStreamIsNotFound() {
        // A successful lookup first fills the current stream, so the next step shows a failing
        // lookup clears it.
        assertEquals(PlaybackLookupState.PLAYBACK_FILES_READY, lookUp("film-free").first);

        assertEquals(PlaybackLookupState.FILE_NOT_FOUND, lookUp("trailer-download").first);
        // the files of the item before are gone
        assertNull(service.getCurrentStreamPlaybackUrl());
    }
}
