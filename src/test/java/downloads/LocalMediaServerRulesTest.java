/*
 * Exercises LocalMediaServer.serve directly with no socket: serve builds a proxied session that
 * holds only a uri and a header map. Each test writes a small JSON file under the app's files. It
 * then checks the status and headers the server returns for ranges, entity tags, cross-origin
 * reads and a path that climbs out of those files.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.logging.TimberLogger;
import app.logging3.LocalMediaServer;
import app.logging3.StorageHelper;
import axis.log.AndroidLogger;
import axis.log.LogManager;
import fi.iki.elonen.NanoHTTPD;

/** The local media server's answers to a request's range and entity tag, and to a path outside the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMediaServerRulesTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit builds a new instance per test, so each test gets its own server over the application
     * context.
     */
    private final LocalMediaServer server = new LocalMediaServer(context,
            StorageHelper.Companion.getInstance(context, context.getPackageName()));

    @Before
    public void setUp() {
        // The logger the application sets up at its start.
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
    }

    /** A request for the uri with the headers (NanoHTTPD gives their names in lower case). */
    private NanoHTTPD.Response serve(String uri, String... headers) {
        Map<String, String> named = new HashMap<>();
        // Headers come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated name keeps its last value.
        for (int i = 0; i < headers.length; i += 2) {
            named.put(headers[i], headers[i + 1]);
        }
        // The proxy answers getHeaders with the map and every other call with the uri string. It
        // only works while serve asks the session for nothing else of another type.
        NanoHTTPD.IHTTPSession session = (NanoHTTPD.IHTTPSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NanoHTTPD.IHTTPSession.class},
                (proxy, method, args) -> method.getName().equals("getHeaders") ? named : uri);
        return server.serve(session);
    }

    @Test
    public void aRangePastTheFileIsUnsatisfiableAndAKnownTagIsNotModified() throws Exception {
        File file = new File(context.getFilesDir(), "videodata/v1.json");
        file.getParentFile().mkdirs();
        // The body is 16 bytes, so its offsets run from 0 to 15.
        Files.write(file.toPath(), "{\"videoId\":\"v1\"}".getBytes(StandardCharsets.UTF_8));

        // Offset 16 is one past the last byte, so nothing can be sent.
        NanoHTTPD.Response pastTheEnd = serve("/videodata/v1.json", "range", "bytes=16-");
        assertEquals(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, pastTheEnd.getStatus());
        assertEquals("bytes */16", pastTheEnd.getHeader("Content-Range"));
        // A range that ends past the file is cut at its last byte.
        assertEquals("bytes 2-15/16", serve("/videodata/v1.json", "range", "bytes=2-99").getHeader("Content-Range"));

        // The tag from a plain request is sent back below as If-None-Match.
        String tag = serve("/videodata/v1.json").getHeader("ETag");
        assertEquals(NanoHTTPD.Response.Status.NOT_MODIFIED, serve("/videodata/v1.json", "if-none-match", tag).getStatus());
        // A range with a stale If-Range tag gets the whole file.
        assertEquals(NanoHTTPD.Response.Status.OK, serve("/videodata/v1.json", "range", "bytes=2-", "if-range", "old").getStatus());
    }

    @Test
    public void noOtherOriginIsAllowedToReadAFile() throws Exception {
        File file = new File(context.getFilesDir(), "videodata/v2.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"videoId\":\"v2\"}".getBytes(StandardCharsets.UTF_8));

        assertNull(serve("/videodata/v2.json").getHeader("Access-Control-Allow-Origin"));
        // This is checked for a full answer and for a partial one.
        assertNull(serve("/videodata/v2.json", "range", "bytes=2-").getHeader("Access-Control-Allow-Origin"));
    }

    @Test
    public void aPathOutsideTheAppsFilesIsRefused() throws Exception {
        // The file is written in the parent of the files directory, which /videodata/../../
        // reaches from videodata under the files directory.
        Files.write(new File(context.getFilesDir().getParentFile(), "secret.txt").toPath(), new byte[]{1});

        assertEquals(NanoHTTPD.Response.Status.FORBIDDEN, serve("/videodata/../../secret.txt").getStatus());
    }
}
