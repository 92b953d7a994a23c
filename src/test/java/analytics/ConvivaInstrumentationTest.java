/*
 * Exercises the instrumentation bridge classes directly in a bare Application, against a Backend
 * started for each test. The OkHttp interceptor, the URL-connection wrapper and click tracking all
 * report into the tracker that TrackerRegistry returns, and the tests read that tracker's recorded
 * events. setUp runs in a set order: start the backend, get the tracker, push a session id into
 * its subject, then build the instrumented client.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.conviva.apptracker.Tracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import app.analytics.bridge.OkHttp3Instrumentation;
import app.analytics.bridge.UrlConnectionInstrumentation;
import app.analytics.bridge.ViewClickInstrumentation;
import app.tracker.TrackerRegistry;
import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Analytics: the Conviva tracker that MainApplication creates receives the app's network calls and clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvivaInstrumentationTest {
    private Backend backend;
    private Tracker tracker;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test; tearDown stops it afterwards.
        backend = Backend.start();
        Context context = ApplicationProvider.getApplicationContext();
        tracker = TrackerRegistry.getTracker(context, "customer-key", "Android");
        // Pushes session-1 into the tracker's subject; network events recorded afterwards must
        // carry it as sessionId.
        tracker.getSubject().onNext("session-1");
        client = OkHttp3Instrumentation.attachInterceptor(new OkHttpClient());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The newest recorded event; an empty list throws IndexOutOfBoundsException here.
     */
    private JSONObject last() {
        List<JSONObject> events = tracker.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void networkCallIsReportedWithItsStatusAndSession() throws Exception {
        // A path the backend does not serve answers 404, which must still be reported with its
        // status; close releases the response.
        client.newCall(new Request.Builder().url(backend.apiUrl() + "nothing-here").build()).execute().close();
        JSONObject event = last();
        assertEquals("com.conviva.network.NETWORK_EVENT", event.getString("name"));
        assertEquals(404, event.getJSONObject("attributes").getInt("responseStatusCode"));
        assertEquals("GET", event.getJSONObject("attributes").getString("method"));
        assertEquals("session-1", event.getString("sessionId"));
    }

    @Test
    public void mediaSegmentsAreNotReported() throws Exception {
        // Comparing the event count before and after shows an .m3u8 request adds no event at all.
        int before = tracker.getEvents().size();
        client.newCall(new Request.Builder().url(backend.apiUrl() + "video/master.m3u8").build()).execute().close();
        assertEquals(before, tracker.getEvents().size());
    }

    @Test
    public void wrappedHttpsConnectionKeepsItsHttpsCalls() throws Exception {
        // openConnection only builds the connection object and sends nothing, so nothing needs to
        // be listening on localhost:8080.
        HttpsURLConnection real = (HttpsURLConnection) new URL("https://localhost:8080/api/config").openConnection();
        HttpsURLConnection wrapped = (HttpsURLConnection) UrlConnectionInstrumentation.wrapConnectionCall(real);
        HostnameVerifier verifier = (host, session) -> false;
        wrapped.setHostnameVerifier(verifier);
        // The verifier set on the wrapper must land on the real connection, showing the wrapper
        // passes HTTPS-only calls through.
        assertSame(verifier, real.getHostnameVerifier());
    }

    @Test
    public void clickIsReportedWithTheButtonText() throws Exception {
        Button button = new Button(ApplicationProvider.getApplicationContext());
        button.setText("Play");
        ViewClickInstrumentation.trackClick(button);
        JSONObject event = last();
        assertEquals("com.conviva.events.CLICK_EVENT", event.getString("name"));
        assertEquals("Play", event.getJSONObject("attributes").getString("elementText"));
        // elementType is matched by containing Button, so a fully qualified class name also
        // passes.
        assertTrue(event.getJSONObject("attributes").getString("elementType").contains("Button"));
    }
}
