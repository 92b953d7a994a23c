package downloadsui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import app.deeplink.SignInPresenter;
import app.download.DownloadQuality;
import app.download.model.DownloadItemBuilder;
import app.download3.DownloadActions;
import app.downloads.DownloadDialogFactory;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.ItemDetail;
import app.model3.ItemSummary;
import app.model3.MediaFile;
import app.model3.TokenizeAssetUrlResponse;
import app.page.StaticPageTemplate;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.client.util.ItemDataUtils;
import io.reactivex.schedulers.Schedulers;
import shell.AppHarness;
import viewmodel.DownloadPanelViewModel;

/**
 * The downloads' screens from the program's start: the quality chosen in the download settings'
 * dialog, and the download panel following a download the stand-in serves.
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

        assertTrue(app.describe(), ((RadioButton) app.dialog().findViewById(R.id.btn_standard)).isChecked());
        app.click("High");
        app.click("Confirm");

        assertEquals(DownloadQuality.HIGH, content.getAccountActions().getQualityPref());
        assertEquals("High", ((TextView) app.current().findViewById(R.id.video_type)).getText().toString());
    }

    @Test
    public void thePanelShowsARunningDownloadAndOpensMyDownloads() throws Exception {
        // The device's id, which a real device always has (signing in lists it among the account's devices).
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-panel");
        app.launch(null, "/");
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        AccountActions account = content.getAccountActions();
        await(account.signIn(TokenRequestUtils.getCatalogueToken("viewer@example.com", "secret123")).toObservable());
        FragmentActivity main = (FragmentActivity) app.current();
        DownloadPanelFragment panel = new DownloadPanelFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        assertEquals(View.GONE, panel.getView().getVisibility());
        // Updates show once the app's network monitor has found the internet reachable.
        DownloadPanelViewModel viewModel = ViewModelProviders.of(panel).get(DownloadPanelViewModel.class);
        for (int i = 0; i < 30 && !viewModel.isUpdateEnabled(); i++) {
            app.settle();
        }

        // The download button's steps: the profile's check, the item's download token, the download,
        // which the engine holds while the Wi-Fi network's internet access is unchecked.
        Field presenter = MainActivity.class.getDeclaredField("appManager");
        presenter.setAccessible(true);
        DownloadActions downloads = ((SignInPresenter) presenter.get(main)).getSessionManager();
        await(account.getProfileActions().checkItemDownloadInfo("1001", DeviceUtils.getDeviceID(main)).toObservable());
        MediaFile file = new Gson().fromJson("{\"url\": \"vod-1001-download\"}", MediaFile.class);
        DivaTokenizeAssetUrlRequest tokenRequest = new DivaTokenizeAssetUrlRequest();
        tokenRequest.setVideoId(file.getUrl());
        TokenizeAssetUrlResponse token = await(account.tokenizeAssetUrl(tokenRequest));
        ItemDetail item = new ItemDetail();
        item.setItemId("1001");
        item.setType(ItemSummary.ItemType.MOVIE);
        item.setTitle("A film");
        downloads.startDownload(new DownloadItemBuilder().withUrl(token.getContentUrl()).withIdentifier("1001")
                        .withTitle("A film").withSubtitle(token.getAuthToken()).build(),
                ItemDataUtils.toPlaybackMediaMeta(item, file, null), file).subscribeOn(Schedulers.io()).subscribe();
        for (int i = 0; i < 20 && panel.getView().getVisibility() != View.VISIBLE; i++) {
            app.settle();
        }

        assertEquals(View.VISIBLE, panel.getView().getVisibility());
        assertEquals("A film", ((TextView) panel.getView().findViewById(R.id.txt_download_panel_heading)).getText().toString());
        panel.getView().performClick();
        app.settle();
        assertTrue(app.fragments().toString(), app.fragments().toString().contains("MyDownloadsFragment"));
        assertEquals(View.VISIBLE, panel.getView().getVisibility());
    }

    private <T> T await(io.reactivex.Observable<T> source) {
        AtomicReference<T> result = new AtomicReference<>();
        source.subscribe(result::set, error -> { throw new AssertionError(error); });
        app.settle();
        return result.get();
    }
}
