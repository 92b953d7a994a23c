/*
 * Checks the video data file that a download writes and the local media server that serves it. The
 * port is reserved before launch and released when MainActivity is about to be created, so the
 * app's server can bind it. The test then downloads the film, parses the written JSON and compares
 * it with full and ranged HTTP responses from localhost.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.download.ui.DownloadSnackbarManager;
import app.logging3.LocalMediaServer;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.content.ContentActions;
import shell.AppHarness;

/**
 * A download's video data from the start: downloading a film writes its video data (the video data host's
 * metadata, its sources replaced by one DOWNLOAD source, the download's own stream) under the app's
 * files, and the local media server that MainActivity starts serves that file on port 8080.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideoDataJobTest {

    private static final int MEDIA_SERVER_PORT = 8080;

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aDownloadsVideoDataIsWrittenAndServedByTheLocalMediaServer() throws Exception {
        // This must run before launch, because the reservation's lifecycle callback is registered
        // on the application before MainActivity exists.
        ServerSocket reserved = reservePortUntilMainActivity();
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-downloads");
        app.launch(null, "/");
        // This closes the port in case the callback never ran; closing an already closed
        // ServerSocket does nothing.
        reserved.close();
        LocalMediaServer server = DownloadSnackbarManager.INSTANCE.getWebServer();
        assertTrue("The app's local media server is not running (port " + MEDIA_SERVER_PORT + " taken by another program)",
                server != null && server.isAlive());
        DownloadFromItemPageJobTest.onValidatedWifi(app);
        ContentActions content = app.signIn("subscriber@example.com", "secret123");
        content.getPageActions().changePage("/movie/m3", false);
        app.settle();
        DownloadCtaWidget button = DownloadFromItemPageJobTest.find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class);
        assertNotNull(app.describe(), button);
        button.performClick();
        // This is the same bounded wait as in the item-page test: at most 10 passes, until the
        // last segment has been requested.
        for (int i = 0; i < 10 && !app.backend.log.toString().contains("GET /media/downloads/vod-m3-download/a-2.m4s"); i++) {
            app.settle();
        }

        File written = new File(app.application().getFilesDir(), "videodata/vod-m3-download.json");
        assertTrue(app.backend.log.toString(), written.exists());
        String data = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        JsonObject metadata = JsonParser.parseString(data).getAsJsonObject();
        assertEquals("vod-m3-download", metadata.get("videoId").getAsString());
        JsonArray sources = metadata.getAsJsonArray("sources");
        // The whole file text is the failure message, so a wrong source list is shown in full.
        assertEquals(data, 1, sources.size());
        JsonObject source = sources.get(0).getAsJsonObject();
        assertEquals("DOWNLOAD", source.get("name").getAsString());
        assertEquals("DOWNLOAD", source.get("format").getAsString());
        // The single source points at the backend's manifest URL.
        assertEquals(app.backend.url() + "media/downloads/vod-m3-download/manifest.mpd", source.get("uri").getAsString());

        HttpURLConnection whole = get(null);
        assertEquals(200, whole.getResponseCode());
        // With no Range header the server answers 200 with the full file.
        assertEquals(data, read(whole));
        HttpURLConnection part = get("bytes=2-9");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 2-9/" + data.length(), part.getHeaderField("Content-Range"));
        // The range bytes=2-9 is inclusive, so it covers 8 bytes, which is substring(2, 10). The
        // total after the slash is data.length(), which equals the byte size only while the JSON
        // is ASCII.
        assertEquals(data.substring(2, 10), read(part));
    }

    /**
     * The local media server's port is fixed: it must be free when MainActivity starts the server.
     * Another program on this machine (such as another test run) may hold it for a while, so the test
     * waits for it and keeps it until MainActivity is being created.
     */
    private ServerSocket reservePortUntilMainActivity() throws InterruptedException {
        // The loop tries every 100 ms; at try 1200, about 120 seconds in, fail throws and ends the
        // loop.
        for (int tries = 0; ; tries++) {
            try {
                ServerSocket reserved = new ServerSocket(MEDIA_SERVER_PORT);
                // A dynamic proxy implements every callback method with one handler that returns
                // null, which fits because all of them return void; only the pre-create of a
                // MainActivity acts.
                app.application().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onActivityPreCreated") && args[0] instanceof MainActivity) {
                                // This runs on every MainActivity pre-create, but only the first
                                // close frees the port; later ones do nothing.
                                reserved.close();
                            }
                            return null;
                        }));
                return reserved;
            } catch (IOException taken) {
                if (tries == 1200) {
                    fail("Port " + MEDIA_SERVER_PORT + ", the local media server's, is taken on this machine");
                }
                Thread.sleep(100);
            }
        }
    }

    private static HttpURLConnection get(String range) throws IOException {
        // openConnection does not connect yet; the request goes out at getResponseCode or
        // getInputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + MEDIA_SERVER_PORT
                + "/videodata/vod-m3-download.json").openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // try-with-resources closes the stream; for an error status getInputStream throws
        // IOException instead.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
