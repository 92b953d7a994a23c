package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.download4.DownloadStatusHolder;
import app.downloads.DownloadDialogFactory;
import app.network.NetworkStatusStore;
import app.page.StaticPageTemplate;
import app.util.TimeUtils;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.player.PlayerActivity;
import axis.download.DownloadStatus;
import com.todtv.tod.R;
import playback.PlaybackViewModel;
import shell.AppHarness;

/**
 * A download's offline playback from the start: a film downloaded from its page plays with the network off in
 * the download player, from its page's download button (Play) and from My Downloads' play button, each time from
 * the streams that the download stored and from where it was left, until two days after its first play.
 * Offline, the page's "Go to downloads" and the offline bar's action open My Downloads, whose first play
 * of a download asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aDownloadedFilmPlaysFromItsPageAndFromMyDownloads() throws InterruptedException {
        ContentActions content = downloadAsSubscriber(app);
        goOffline(app, content);


        // The page's download button, now completed: Play, then the first play's confirmation.
        DownloadFromItemPageJobTest.find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_play));
        app.settle();
        app.click(app.application().getString(R.string.dn_btn_play));
        // Left at 2.5 s (of its 4), the download resumes at 2 s (the resume point is kept in seconds).
        assertPlaysTheDownload(app.current()).seekTo(2_500);
        app.current().finish();
        app.settle();

        content.getPageActions().changeToStaticPage("/downloads/playback",
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback"));
        app.settle();
        app.current().findViewById(R.id.play_download).performClick();
        app.settle();
        long position = assertPlaysTheDownload(app.current()).getCurrentPosition();
        assertTrue(String.valueOf(position), position > 1_900 && position < 2_500);

        // Two days after its first play (the time the player keeps on the item) the download has
        // expired: its row says so and offers no play.
        Activity player = app.current();
        ViewModelProviders.of((FragmentActivity) player).get(PlaybackViewModel.class).getCurrentItem()
                .setBytesDownloaded(TimeUtils.now() - TimeUnit.DAYS.toMillis(3));
        player.finish();
        app.settle();
        assertTrue(app.describe(), app.texts().contains(app.application().getString(R.string.txt_download_expired)));
        assertEquals(View.GONE, app.current().findViewById(R.id.play_download).getVisibility());
    }

    @Test
    public void offlineAtStartGoToDownloadsOpensMyDownloadsWhereTheFirstPlayIsConfirmed() throws InterruptedException {
        ContentActions content = downloadAsSubscriber(app);
        app.current().finish();
        shadowOf(app.application().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        goOffline(app, content);
        // A new start of the app: its graph is built anew, with nothing of the downloads in memory.
        ((axis.android.sdk.app.MainApplication) app.application()).applyEnvEndpoints();
        app.launch(null);

        app.click(app.application().getString(R.string.page_offline_go_to_downloads));
        assertTrue(app.describe(), app.texts().contains("Night Express"));
        // Another item's download that completes leaves the row's play button as it is.
        DownloadStatus other = new DownloadStatus("m1_subscriber");
        other.setState(DownloadStatus.DownloadState.COMPLETED);
        DownloadStatusHolder.Companion.getInstance().updateStatus(other);
        app.settle();
        // The first play asks first: Cancel leaves the list, Play plays the download.
        app.current().findViewById(R.id.play_download).performClick();
        app.settle();
        assertTrue(app.describe(), app.texts().contains(app.application().getString(R.string.dn_msg_offline_playback)));
        app.click(app.application().getString(R.string.dlg_btn_cancel));
        assertFalse(app.describe(), app.current() instanceof PlayerActivity);
        app.current().findViewById(R.id.play_download).performClick();
        app.settle();
        app.click(app.application().getString(R.string.dn_btn_play));
        assertPlaysTheDownload(app.current());
    }

    @Test
    public void goingOfflineOnAPageShowsTheOfflineBarWhoseActionOpensMyDownloads() {
        app.launch(null, "/");
        goOffline(app, ((BeinApplication) app.application()).getContentActions());
        TextView bar = app.current().findViewById(R.id.snackbar_text);
        assertNotNull(app.describe(), bar);
        assertEquals(app.application().getString(R.string.dlg_msg_offline_limited_browsing), bar.getText().toString());

        app.current().findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertTrue(app.describe(), app.fragments().toString().contains("MyDownloadsFragment"));
    }

    /** Starts the app, signs in as the subscriber and downloads the film Night Express from its page. */
    private static ContentActions downloadAsSubscriber(AppHarness app) {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-downloads");
        app.launch(null, "/");
        DownloadFromItemPageJobTest.onValidatedWifi(app);
        ContentActions content = app.signIn("subscriber@example.com", "secret123");
        content.getPageActions().changePage("/movie/m3", false);
        app.settle();
        DownloadFromItemPageJobTest.find(app.current().getWindow().getDecorView(), DownloadCtaWidget.class).performClick();
        // until the account hears that it is downloaded (its second status, after downloading)
        for (int i = 0; i < 30 && app.backend.log.stream().filter(line -> line.startsWith("POST /api/account/profile/downloads/m3")).count() < 2; i++) {
            app.settle();
        }
        return content;
    }

    /** The network off: the stand-in no longer answers, which the app sees at its next connectivity check. */
    private static void goOffline(AppHarness app, ContentActions content) {
        app.backend.stop();
        for (int i = 0; i < 20 && content.getConnectivityModel().getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED; i++) {
            app.settle();
        }
    }

    private Player assertPlaysTheDownload(Activity screen) throws InterruptedException {
        assertTrue(app.describe(), screen instanceof PlayerActivity);
        assertTrue(screen.getIntent().getBooleanExtra("is_download_playback", false));
        PlayerView view = (PlayerView) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("player_fragment").getView();
        MediaItem media = view.getPlayer().getCurrentMediaItem();
        assertNotNull(app.describe(), media);
        assertEquals(app.backend.url() + "media/downloads/vod-m3-download/manifest.mpd", media.localConfiguration.uri.toString());
        assertFalse("only the downloaded streams", media.localConfiguration.streamKeys.isEmpty());
        Player player = view.getPlayer();
        for (int i = 0; i < 600 && !player.isPlaying() && player.getPlayerError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNull(player.getPlayerError());
        assertTrue("ready and playing: " + player.getPlaybackState(), player.isPlaying());
        return player;
    }
}
