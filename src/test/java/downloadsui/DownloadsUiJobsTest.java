/*
 * Opens the download quality dialog from the account preferences page of the full app, picks High
 * and confirms. It then checks both the stored preference and the label on the page. The harness
 * launches at the root, and changeToStaticPage pushes the preferences route. settle drains pending
 * work after each step, so the page and the dialog exist before they are clicked.
 */
package downloadsui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadQuality;
import app.downloads.DownloadDialogFactory;
import app.page.StaticPageTemplate;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import shell.AppHarness;

/**
 * The downloads' quality dialog from the program's start: the quality chosen in the download
 * settings' dialog is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsUiJobsTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void theQualityChosenInTheDialogIsKept() {
        app.launch(null, "/");
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        content.getPageActions().changeToStaticPage("/account/preferences", DownloadDialogFactory.createPageRoute(
                StaticPageTemplate.ACCOUNT_PREFERENCES.toString(), "/account/preferences"));
        app.settle();
        app.current().findViewById(R.id.video_preference).performClick();
        app.settle();

        // Before any choice the standard quality is checked, and describe() supplies the screen's
        // state as the failure message.
        assertTrue(app.describe(), ((RadioButton) app.dialog().findViewById(R.id.btn_standard)).isChecked());
        app.click("High");
        app.click("Confirm");

        // Confirming stores HIGH through the account actions, and the page's label is refreshed to
        // match.
        assertEquals(DownloadQuality.HIGH, content.getAccountActions().getQualityPref());
        assertEquals("High", ((TextView) app.current().findViewById(R.id.video_type)).getText().toString());
    }
}
