package downloadsui;

import static downloads.DownloadFromItemPageJobTest.find;
import static downloads.DownloadFromItemPageJobTest.onValidatedWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.content.ContentActions;
import backend.Backend;
import com.todtv.tod.R;
import shell.AppHarness;

/**
 * The download banner from the start: while a film downloads from its page, the banner over
 * MainActivity shows the film's title and progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBannerJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aRunningDownloadShowsTheBannerWithItsTitleAndProgress() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-banner");
        // The film's last segment comes from a slower server, which holds it until the banner is seen.
        CountDownLatch lastSegment = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try (InputStream in = new URL(app.backend.url() + "media/player/film-free/a-2.m4s").openStream();
                 OutputStream out = exchange.getResponseBody()) {
                lastSegment.await(60, TimeUnit.SECONDS);
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        slow.start();
        app.backend.get("/media/downloads/{videoId}/a-2.m4s", request ->
                Backend.Reply.redirect("http://127.0.0.1:" + slow.getAddress().getPort() + "/a-2.m4s"));
        app.launch(null, "/");
        onValidatedWifi(app);
        ContentActions content = app.signIn("subscriber@example.com", "secret123");
        content.getPageActions().changePage("/movie/m3", false);
        app.settle();

        find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class).performClick();
        // The banner opens when the download begins (at 0%) and follows its progress.
        ProgressBar progress = null;
        for (int i = 0; i < 20 && (progress == null || progress.getProgress() == 0); i++) {
            app.settle();
            progress = app.current().findViewById(R.id.dn_snackbar_progress);
        }
        // Robolectric runs no layout pass of this window by itself: lay it out, as the screen does.
        View window = app.current().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        app.settle();
        TextView title = app.current().findViewById(R.id.dn_snackbar_title);
        lastSegment.countDown();
        assertTrue(app.describe(), app.current() instanceof MainActivity && title.isShown());
        assertEquals("Night Express", title.getText().toString());
        assertTrue("progress " + progress.getProgress(), progress.getProgress() > 0 && progress.getProgress() < 100);
        // A tap runs the action of the status that opened the banner: the flow's opens My Downloads,
        // the download button's refreshes the button; which of the two comes first is a race.
        slow.stop(0);
    }
}
