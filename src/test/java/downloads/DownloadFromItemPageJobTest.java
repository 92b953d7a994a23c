package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.downloads.DownloadDialogFactory;
import app.page.StaticPageTemplate;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import shell.AppHarness;

/**
 * J21 from the screens: a subscriber on Wi-Fi opens a film's page, taps its download button, and the
 * film is downloaded from the stand-in and listed in My Downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromItemPageJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aFilmDownloadedFromItsPageIsListedInMyDownloads() throws Exception {
        app.launch(null, "/");
        onValidatedWifi();
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        AtomicReference<Object> signedIn = new AtomicReference<>();
        content.getAccountActions().signIn(TokenRequestUtils.getCatalogueToken("subscriber@example.com", "secret123"))
                .subscribe(signedIn::set, signedIn::set);
        app.settle();
        assertTrue(String.valueOf(signedIn.get()), content.getAccountActions().hasSubscription());
        content.getPageActions().changePage("/movie/m3", false);
        app.settle();

        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getClass().getName().contains("Detail")) {
                dump(f.getView(), "");
            }
        }
        DownloadCtaWidget button = find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class);
        assertNotNull(app.describe() + app.backend.log, button);
        assertEquals(app.describe(), View.VISIBLE, button.getVisibility());
        button.performClick();
        for (int i = 0; i < 10 && !app.backend.log.toString().contains("POST /api/account/profile/downloads/m3"); i++) {
            app.settle();
        }
        System.out.println("J21 AFTER CLICK\n" + app.describe() + "\n" + app.backend.log);
        content.getPageActions().changeToStaticPage("/downloads/playback",
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback"));
        app.settle();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getClass().getName().contains("Downloads")) {
                dump(f.getView(), "");
            }
        }
        assertTrue(app.describe() + app.backend.log, app.texts().contains("Night Express"));
    }

    private void onValidatedWifi() {
        ConnectivityManager connectivity = app.application().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The system tells the app's network callbacks that the Wi-Fi network is up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        app.settle();
    }

    private static void dump(View v, String in) {
        System.out.println("DUMP" + in + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getId() > 0x7f000000 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof androidx.recyclerview.widget.RecyclerView ? " adapter=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter()
                + " n=" + (((androidx.recyclerview.widget.RecyclerView) v).getAdapter() == null ? -1 : ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), in + "  ");
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
