package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.download.db.DownloadDao;
import app.download2.DownloadRequestManager;
import app.download2.DownloadRequestManagerProvider;
import app.model4.CachedContent;
import axis.android.sdk.downloads.db.DownloadDatabase;
import axis.download.DownloadStatus;
import io.reactivex.schedulers.Schedulers;

/** The stored downloads (the Room table and its request cache): kept per account, restored as saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredDownloadsRulesTest {

    private static CachedContent request(String id, String account, DownloadStatus.DownloadState state) {
        CachedContent content = new CachedContent(id, "http://127.0.0.1/media/downloads/" + id + "/manifest.mpd", "Title " + id);
        DownloadStatus status = new DownloadStatus(id);
        status.setState(state);
        status.setPercentageProgress(state == DownloadStatus.DownloadState.COMPLETED ? 100 : 40);
        content.setStatus(status);
        // The account id is stored in the note column (account_id), the resume point in duration.
        content.setNote(account);
        content.setDuration(95L);
        return content;
    }

    /**
     * A database of the app's schema that ends with the test: the app's own instance is kept for the
     * whole test run, so rows stored here would show up in other tests' apps.
     */
    static DownloadDatabase database(Context context) {
        return Room.inMemoryDatabaseBuilder(context, DownloadDatabase.class).build();
    }

    @Test
    public void eachAccountSeesOnlyItsOwnDownloadsAsTheyWereSaved() {
        DownloadDao dao = database(ApplicationProvider.getApplicationContext()).downloadDao();
        DownloadRequestManager requests = DownloadRequestManagerProvider.createManager(dao);
        requests.addRequest(request("1001", "alice", DownloadStatus.DownloadState.COMPLETED)).subscribeOn(Schedulers.io()).blockingAwait();
        requests.addRequest(request("1002", "alice", DownloadStatus.DownloadState.IN_PROGRESS)).subscribeOn(Schedulers.io()).blockingAwait();
        requests.addRequest(request("1001", "bob", DownloadStatus.DownloadState.COMPLETED)).subscribeOn(Schedulers.io()).blockingAwait();

        List<CachedContent> alice = requests.loadRequests("alice").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2, alice.size());
        CachedContent completed = requests.getRequest("1001");
        assertEquals("alice", completed.getNote());
        assertEquals(DownloadStatus.DownloadState.COMPLETED, completed.getStatus().getState());
        assertEquals(100, completed.getStatus().getPercentageProgress());
        assertEquals(95L, completed.getDuration());
        assertEquals(List.of("1002"), requests.getUnfinishedIds());
        assertSame(completed, requests.getRequestByUrl(completed.getRequestUrl()));

        // Deleting alice's download leaves bob's copy of the same item.
        requests.deleteForOwner("1001", "alice").subscribeOn(Schedulers.io()).blockingAwait();
        assertNull(requests.getRequest("1001"));
        assertEquals(1, requests.loadRequests("alice").subscribeOn(Schedulers.io()).blockingGet().size());
        assertEquals(1, requests.loadRequests("bob").subscribeOn(Schedulers.io()).blockingGet().size());
        assertTrue(requests.containsRequest("1001"));
    }
}
