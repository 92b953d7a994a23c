/*
 * Loads a parsed AppConfig into ConfigModel and reads the answers back, both from the model and
 * from the SessionManager it writes to. Settings persist through the SessionManager, so a second
 * ConfigModel built on the same session sees values the first one stored; this is how the tests
 * check what survives to the next start. Each test gets a fresh SessionManager over the test
 * application.
 */
package core;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.logging.TimberLogger;
import app.model3.AppConfig;
import app.model3.Subscription;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigModel;
import axis.log.AndroidLogger;
import axis.log.LogManager;

/** What the stored app config answers: downloads, chain play, the downloads page title and the languages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigModelTest {
    /**
     * Base config: the download flag in general.customFields, chain-play countdown 12, squeezeback
     * 4 and timeout 30, two languages, and a sitemap entry with the Downloads template whose title
     * the model reports.
     */
    private static final String CONFIG = "{"
            + "\"general\": {\"customFields\": {\"enableDownloadHuawei\": true}},"
            + "\"playback\": {\"chainPlayCountdown\": 12, \"chainPlaySqueezeback\": 4, \"chainPlayTimeout\": 30},"
            + "\"i18n\": {\"languages\": [{\"code\": \"en\", \"title\": \"English\"}, {\"code\": \"ar\", \"title\": \"Arabic\"}]},"
            + "\"sitemap\": [{\"id\": \"d\", \"title\": \"My Downloads\", \"path\": \"/account/profiles/download\", \"template\": \"Downloads\"}]}";

    private Application app;
    private SessionManager session;

    @Before
    public void setUp() {
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
        app = ApplicationProvider.getApplicationContext();
        session = new SessionManager(app);
    }

    private static AppConfig config(String json) {
        return new Gson().fromJson(json, AppConfig.class);
    }

    @Test
    public void downloadsNeedTheDeviceTypesFlagAndASubscriptionThatAllowsThem() {
        ConfigModel model = new ConfigModel(session);

        model.setAppConfig(config(CONFIG), "phone");
        session.addDisableDownloadFromSubscriptionPref(new Gson().<List<Subscription>>fromJson(
                "[{\"plan\": {\"isDownloadDisableForMobile\": false}}]", new TypeToken<List<Subscription>>() {}.getType()));
        // With device type "phone", downloads stay off even though the subscription allows them.
        assertFalse(session.getEnableDownloads());

        // The same config with device type "phone_huawei" turns downloads on, since the stored
        // subscription still allows them.
        model.setAppConfig(config(CONFIG), "phone_huawei");
        assertTrue(session.getEnableDownloads());

        // A plan that disables mobile downloads turns them off again without reloading the config,
        // so both stored inputs decide the answer.
        session.addDisableDownloadFromSubscriptionPref(new Gson().<List<Subscription>>fromJson(
                "[{\"plan\": {\"isDownloadDisableForMobile\": true}}]", new TypeToken<List<Subscription>>() {}.getType()));
        assertFalse(session.getEnableDownloads());
    }

    @Test
    public void chainPlayAndTheDownloadsTitleAreKeptForTheNextStart() {
        new ConfigModel(session).setAppConfig(config(CONFIG), "phone");

        // A second model over the same session answers the downloads title before any config is
        // set on it, so the title came from storage.
        ConfigModel next = new ConfigModel(session);
        assertEquals("My Downloads", next.getMyDownloadsTitle());
        // New chain-play values replace the old ones, while a config with an empty sitemap leaves
        // the earlier title in place.
        next.setAppConfig(config("{\"playback\": {\"chainPlayCountdown\": 5, \"chainPlaySqueezeback\": 2, \"chainPlayTimeout\": 9}, \"general\": {}, \"sitemap\": []}"), "phone");
        assertEquals(5, next.getChainPlayCountdown());
        assertEquals(2, next.getChainPlaySqueezeBack());
        assertEquals(9, next.getChainPlayTimeout());
        assertEquals("My Downloads", next.getMyDownloadsTitle());

        // a playback section without the chain-play values still loads, and those kept at the start stand
        next.setAppConfig(config("{\"playback\": {}, \"general\": {}, \"sitemap\": []}"), "phone");
        // Expects 12, the countdown stored by the first model, not the 5 loaded into this model
        // just above.
        assertEquals(12, next.getChainPlayCountdown());
    }

    @Test
    public void nothingIsAnsweredBeforeAConfigIsLoaded() {
        ConfigModel model = new ConfigModel(session);
        // Before setAppConfig, languages and general are null rather than empty.
        assertEquals(null, model.getLanguages());
        assertEquals(null, model.getGeneral());

        model.setAppConfig(config(CONFIG), "phone");
        // Index 1 is "ar", so the config's language order is kept.
        assertEquals("ar", model.getLanguages().get(1).getCode());
    }
}
