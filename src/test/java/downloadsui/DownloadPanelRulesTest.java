package downloadsui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.download.model.DownloadOptions;
import app.download3.DownloadActions;
import app.model4.CachedContent;
import app.model4.CachedContentBuilder;
import app.network.NetworkStatusStore;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadState;
import viewmodel.DownloadPanelViewModel;

/** The download panel's rules: what it shows of the downloads, when a click hides it, and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadPanelRulesTest {

    private final List<CachedContent> downloads = new ArrayList<>();
    private NetworkStatusStore.ConnectivityState connectivity = NetworkStatusStore.ConnectivityState.CONNECTED;
    private final DownloadActions actions = new DownloadActions(null, null, null, null, null, null, null, null, null,
            null, null, null) {
        @Override
        public List<CachedContent> getDownloadList() {
            return new ArrayList<>(downloads);
        }
    };
    private final NetworkStatusStore network = new NetworkStatusStore() {
        @Override
        public ConnectivityState getConnectivity() {
            return connectivity;
        }
    };

    @Test
    public void oneDownloadIsHeadedByItsTitleAndSeveralByTheirCountWithTheAverageProgress() {
        downloads.add(download("A film", DownloadState.IN_PROGRESS, 40));
        DownloadOptions one = viewModel().getDownloadOptions();
        assertTrue(one.isSelected());
        assertFalse(one.isEnabled());
        assertEquals("A film", one.getName());
        assertEquals("Downloading", one.getDescription());
        assertEquals(40, one.getCount());

        downloads.add(download("A match", DownloadState.IN_PROGRESS, 60));
        downloads.add(download("A series", DownloadState.QUEUED, 0));
        downloads.add(download("Done", DownloadState.COMPLETED, 100));
        DownloadOptions several = viewModel().getDownloadOptions();
        assertEquals("3 downloads", several.getName());
        assertEquals(50, several.getCount());
    }

    @Test
    public void aFailureShowsTheErrorAndIsHiddenByAClickOnlyWhenNothingRuns() {
        downloads.add(download("A film", DownloadState.ERROR, 30));
        DownloadPanelViewModel failed = viewModel();
        assertTrue(failed.getDownloadOptions().isSelected());
        assertTrue(failed.getDownloadOptions().isEnabled());
        assertEquals("Download failed", failed.getDownloadOptions().getDescription());
        assertTrue(failed.shouldHideOnClick());

        downloads.add(download("A match", DownloadState.PAUSED, 10));
        DownloadPanelViewModel running = viewModel();
        assertTrue(running.getDownloadOptions().isEnabled());
        assertEquals("Downloading", running.getDownloadOptions().getDescription());
        assertFalse(running.shouldHideOnClick());
    }

    @Test
    public void eachUpdateRebuildsThePanelButOfflineUpdatesAreNotShown() {
        DownloadPanelViewModel viewModel = viewModel();
        assertFalse(viewModel.getDownloadOptions().isSelected());
        List<CachedContent> updates = new ArrayList<>();
        viewModel.getContentUpdates().subscribe(updates::add);

        CachedContent film = download("A film", DownloadState.IN_PROGRESS, 20);
        downloads.add(film);
        actions.getItemsSubject().accept(film);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertTrue(viewModel.getDownloadOptions().isSelected());
        assertTrue(viewModel.isUpdateEnabled());

        connectivity = NetworkStatusStore.ConnectivityState.DISCONNECTED;
        assertFalse(viewModel.isUpdateEnabled());
    }

    private DownloadPanelViewModel viewModel() {
        return new DownloadPanelViewModel(actions, network, null,
                new ResourceProvider(ApplicationProvider.getApplicationContext()));
    }

    private static CachedContent download(String title, DownloadState state, int progress) {
        DownloadStatus status = new DownloadStatus(title);
        status.setState(state);
        status.setPercentageProgress(progress);
        return new CachedContentBuilder().withContentId(title).withTitle(title).withStatus(status).build();
    }
}
