package shell;

import android.app.Activity;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the program on the Robolectric host against the backend stand-in.
 * Not a test; run through the Maven profile "start":
 * mvn -B -ntp -Pstart test [-Dstart.uri=DEEP_LINK] [-Dstart.route=PAGE_ROUTE]
 * Prints what is on screen and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("start.uri", "");
        String route = System.getProperty("start.route", "");
        System.out.println("Backend stand-in: " + app.backend.url());
        Activity screen = app.launch(uri.isEmpty() ? null : Uri.parse(uri), route.isEmpty() ? null : route);
        System.out.print(app.describe());
        File picture = new File("target/start/screen.png");
        if (screen != null) {
            app.writePicture(picture);
            System.out.println("Picture: " + picture.getAbsolutePath());
        }
        System.out.println("Requests: " + app.backend.log);
    }
}
