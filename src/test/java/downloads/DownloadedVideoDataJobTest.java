package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import shell.AppHarness;

/**
 * J21's video data from the start: downloading a film writes its video data (the video data host's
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
        awaitFreePort();
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-j21");
        app.launch(null, "/");
        DownloadFromItemPageJobTest.onValidatedWifi(app);
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        AtomicReference<Object> signedIn = new AtomicReference<>();
        content.getAccountActions().signIn(TokenRequestUtils.getCatalogueToken("subscriber@example.com", "secret123"))
                .subscribe(signedIn::set, signedIn::set);
        app.settle();
        content.getPageActions().changePage("/movie/m3", false);
        app.settle();
        DownloadCtaWidget button = DownloadFromItemPageJobTest.find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class);
        assertNotNull(app.describe(), button);
        button.performClick();
        for (int i = 0; i < 10 && !app.backend.log.toString().contains("GET /media/downloads/vod-m3-download/a-2.m4s"); i++) {
            app.settle();
        }

        File written = new File(app.application().getFilesDir(), "videodata/vod-m3-download.json");
        assertTrue(app.backend.log.toString(), written.exists());
        String data = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        JsonObject metadata = JsonParser.parseString(data).getAsJsonObject();
        assertEquals("vod-m3-download", metadata.get("videoId").getAsString());
        JsonArray sources = metadata.getAsJsonArray("sources");
        assertEquals(data, 1, sources.size());
        JsonObject source = sources.get(0).getAsJsonObject();
        assertEquals("DOWNLOAD", source.get("name").getAsString());
        assertEquals("DOWNLOAD", source.get("format").getAsString());
        assertEquals(app.backend.url() + "media/downloads/vod-m3-download/manifest.mpd", source.get("uri").getAsString());

        HttpURLConnection whole = get(null);
        assertEquals(200, whole.getResponseCode());
        assertEquals(data, read(whole));
        HttpURLConnection part = get("bytes=2-9");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 2-9/" + data.length(), part.getHeaderField("Content-Range"));
        assertEquals(data.substring(2, 10), read(part));
    }

    /** The local media server's port is fixed: it must be free for the app to start the server. */
    private static void awaitFreePort() throws InterruptedException {
        for (int second = 0; ; second++) {
            try (ServerSocket probe = new ServerSocket(MEDIA_SERVER_PORT)) {
                return;
            } catch (IOException taken) {
                if (second == 120) {
                    fail("Port " + MEDIA_SERVER_PORT + ", the local media server's, is taken on this machine");
                }
                Thread.sleep(1000);
            }
        }
    }

    private static HttpURLConnection get(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + MEDIA_SERVER_PORT
                + "/videodata/vod-m3-download.json").openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
