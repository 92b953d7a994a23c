/*
 * Drives the shared download banner through a real Robolectric activity. Each test calls post,
 * which builds a DownloadStatus and hands it to the singleton manager together with the running,
 * queued and summed-progress counts. post then drains the main looper so the banner's views exist
 * before banner looks them up by id. The manager is a singleton that outlives each test, so
 * closeBanner dismisses the banner and idles the looper after every test. Without that, one test's
 * open banner would be found by the next test's assertions.
 */
package downloadsui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.download.ui.DownloadSnackbarManager;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadState;
import axis.download.DownloadUiStatus;
import com.todtv.tod.R;

/**
 * The rules of the download banner (DownloadSnackbarManager): when an error opens it, when a
 * cancel closes it, and what it shows while several downloads run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadBannerRulesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity for the
     * banner to attach to.
     */
    private final AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void closeBanner() {
        DownloadSnackbarManager.INSTANCE.dismissSnackbar();
        // Dismissal runs as posted work, so the looper is idled to finish it before the next test
        // starts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void anErrorOpensTheBannerOnlyWhenNoOtherDownloadRuns() {
        // One other download is in progress (inProgress 1), so the error leaves the banner closed
        // and the title view is not found.
        post(DownloadState.ERROR, -1, 1, 0, 0);
        assertNull(banner(R.id.dn_snackbar_title));

        // With nothing else running, the same error opens the banner, and progress -1 leaves the
        // bar invisible.
        post(DownloadState.ERROR, -1, 0, 0, 0);
        assertEquals("Download failed", ((TextView) banner(R.id.dn_snackbar_title)).getText().toString());
        assertEquals("no progress to show", View.INVISIBLE, banner(R.id.dn_snackbar_progress).getVisibility());
    }

    @Test
    public void aCancelClosesTheBannerOnlyWhenNothingIsLeft() {
        // Two queued downloads open the banner, and cancelling one leaves queued at 1.
        post(DownloadState.QUEUED, 0, 0, 2, 0);
        post(DownloadState.CANCELLED, 0, 0, 1, 0);
        assertNotNull("one is still queued", banner(R.id.dn_snackbar_title));

        post(DownloadState.CANCELLED, 0, 0, 0, 0);
        assertNull(banner(R.id.dn_snackbar_title));
    }

    @Test
    public void severalRunningDownloadsShowTheirAverageWithoutATitle() {
        // With a single running download the title is the item's, and the bar shows its own 30.
        post(DownloadState.IN_PROGRESS, 30, 1, 0, 30);
        assertEquals("Night Express", ((TextView) banner(R.id.dn_snackbar_title)).getText().toString());
        assertEquals(30, ((ProgressBar) banner(R.id.dn_snackbar_progress)).getProgress());

        // Two running downloads with a summed progress of 80 give 80 / 2 = 40 on the bar, and the
        // title is emptied.
        post(DownloadState.IN_PROGRESS, 50, 2, 0, 80);
        assertEquals("", ((TextView) banner(R.id.dn_snackbar_title)).getText().toString());
        assertEquals(40, ((ProgressBar) banner(R.id.dn_snackbar_progress)).getProgress());
    }

    @Test
    public void pausingOneDownloadKeepsTheOthersAverage() {
        post(DownloadState.IN_PROGRESS, 30, 1, 0, 30);
        // The paused download's own 30 is not what the bar shows; it shows the sum 80 over the 2
        // in progress, which is 40.
        post(DownloadState.PAUSED, 30, 2, 1, 80);
        assertEquals(40, ((ProgressBar) banner(R.id.dn_snackbar_progress)).getProgress());
    }

    /**
     * The title is fixed as "Night Express", and progressSum is the total of the running
     * downloads' percentages from which the average comes. Idling afterwards runs the banner's
     * posted view updates.
     */
    private void post(DownloadState state, int progress, int inProgress, int queued, int progressSum) {
        DownloadStatus status = new DownloadStatus("m3_acc-2");
        status.setState(state);
        status.setPercentageProgress(progress);
        DownloadSnackbarManager.INSTANCE.onDownloadStatusChanged(screen, new DownloadUiStatus("Night Express", "",
                status, false, title -> { }, 0, inProgress, queued, progressSum, 0));
        shadowOf(getMainLooper()).idle();
    }

    private View banner(int id) {
        // The lookup goes through the activity's views, so null means the banner is not showing.
        return screen.findViewById(id);
    }
}
