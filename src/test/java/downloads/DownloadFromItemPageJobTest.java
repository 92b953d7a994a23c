/*
 * Drives a download through the running app: with Wi-Fi marked up, it signs in, opens the film
 * page and taps the download widget. It then waits on the backend's request log for the last
 * segment, checks My Downloads, deletes the row and turns off the Wi-Fi-only toggle. Each step is
 * followed by app.settle() before its checks. The two public static helpers, onValidatedWifi and
 * find, are also called from the other download tests, so a change to them reaches those tests
 * too.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import app.downloads.DownloadDialogFactory;
import app.page.StaticPageTemplate;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import com.todtv.tod.R;
import shell.AppHarness;

/**
 * Downloads from the start: a subscriber on Wi-Fi opens a film's page and taps its download button; the
 * film is downloaded from the stand-in, shown completed in My Downloads, and deleted from there; the
 * download settings then allow mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromItemPageJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aFilmDownloadedFromItsPageCompletesInMyDownloadsAndIsDeleted() {
        // The device's id, which a real device always has (the account's devices list holds it).
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-downloads");
        // The app is launched first because onValidatedWifi reads app.application() and notifies
        // only the network callbacks that are already registered.
        app.launch(null, "/");
        onValidatedWifi(app);
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        AtomicReference<Object> signedIn = new AtomicReference<>();
        // The success value and the error both land in the same reference, so the assertion below
        // prints whichever arrived, or null if neither did.
        content.getAccountActions().signIn(TokenRequestUtils.getCatalogueToken("subscriber@example.com", "secret123"))
                .subscribe(signedIn::set, signedIn::set);
        app.settle();
        assertTrue(String.valueOf(signedIn.get()), content.getAccountActions().hasSubscription());

        content.getPageActions().changePage("/movie/m3", false);
        app.settle();
        DownloadCtaWidget button = find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class);
        assertNotNull(app.describe(), button);
        button.performClick();
        // This allows up to 10 settle passes and ends early once the log shows the request for
        // segment a-2.m4s. If that request never shows, the loop just ends and the My Downloads
        // checks fail instead.
        for (int i = 0; i < 10 && !app.backend.log.toString().contains("GET /media/downloads/vod-m3-download/a-2.m4s"); i++) {
            app.settle();
        }

        content.getPageActions().changeToStaticPage("/downloads/playback",
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback"));
        app.settle();
        assertTrue(app.describe() + app.backend.log, app.texts().contains("Night Express"));
        View play = app.current().findViewById(R.id.play_download);
        assertEquals("the completed download offers offline play", View.VISIBLE, play.getVisibility());

        // The row's download button: Delete, then the confirmation.
        find(app.current().findViewById(R.id.row_entry_container), DownloadCtaWidget.class).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The widget's click shows a popup menu; the test calls the menu's item listener with the
        // Delete item directly instead of tapping a menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        app.settle();
        // The confirmation dialog's button is found by its label text.
        app.click(app.application().getString(R.string.dlg_btn_delete));
        // The line is matched by prefix, so anything after the path in the logged line still
        // counts.
        assertTrue(app.backend.log.toString(), app.backend.log.stream()
                .anyMatch(line -> line.startsWith("DELETE /api/account/profile/downloads/m3")));
        assertFalse(app.texts().contains("Night Express"));

        // The download settings, from the empty list's options: downloads over mobile data too.
        app.current().findViewById(R.id.spot_options_no_content).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_download_settings));
        app.settle();
        CompoundButton wifiOnly = app.current().findViewById(R.id.network_toggle);
        // Wi-Fi-only is on by default; one click turns it off, and the screen then shows the
        // mobile data text.
        assertTrue(app.describe(), wifiOnly.isChecked());
        wifiOnly.performClick();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains(app.application().getString(R.string.txt_network_data)));
    }

    /** The device on a validated Wi-Fi network, as the download settings ask by default. */
    public static void onValidatedWifi(AppHarness app) {
        ConnectivityManager connectivity = app.application().getSystemService(ConnectivityManager.class);
        // The active network is set to connected Wi-Fi with subtype 0, marked available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Internet plus validated is what a checked connection reports; both are attached to the
        // network returned as the active one.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The system tells the app's network callbacks that the Wi-Fi network is up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        app.settle();
    }

    /**
     * Searches depth-first in child order and returns the first view of the type that is shown. A
     * matching view that is hidden is skipped, though its children are still searched if it is a
     * ViewGroup. It returns null when nothing matches, so callers either assert non-null or fail
     * with a NullPointerException.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
