/*
 * Derives the download panel's single DownloadOptions from the whole download list each time the
 * items stream emits, and also once at construction. The view observes getContentUpdates and
 * getConnectivityUpdates on the main thread, then reads getDownloadOptions, isUpdateEnabled and
 * shouldHideOnClick to decide what to show. onPanelClicked routes to the My Downloads static page.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import app.download.model.DownloadOptions;
import app.download3.DownloadActions;
import app.downloads.DownloadDialogFactory;
import app.model4.CachedContent;
import app.network.NetworkStatusStore;
import app.page.StaticPageTemplate;

import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.download.DownloadStatus.DownloadState;

import com.todtv.tod.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The download panel's state: the running, queued and failed downloads of DownloadActions as one
 * DownloadOptions (heading, status, average progress, error flag, shown while there is any), kept
 * up to date by the items stream. A click opens My Downloads.
 */
public class DownloadPanelViewModel extends ViewModel {

    /**
     * Passed both as the page to change to and as the path inside the route, so the two stay the
     * same.
     */
    private static final String DOWNLOADS_PATH = "/downloads/playback";

    private final DownloadActions downloadActions;
    private final NetworkStatusStore networkStatusStore;
    private final PageActions pageActions;
    private final ResourceProvider resources;
    /**
     * Not final: it is replaced at construction and on every content update, and read only through
     * getDownloadOptions.
     */
    private DownloadOptions downloadOptions;

    public DownloadPanelViewModel(DownloadActions downloadActions, NetworkStatusStore networkStatusStore,
                                  PageActions pageActions, ResourceProvider resources) {
        this.downloadActions = downloadActions;
        this.networkStatusStore = networkStatusStore;
        this.pageActions = pageActions;
        this.resources = resources;
        // Built eagerly so getDownloadOptions never returns null, even before the first update
        // arrives.
        this.downloadOptions = buildOptions();
    }

    public Observable<NetworkStatusStore.ConnectivityState> getConnectivityUpdates() {
        return networkStatusStore.getStateStream().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each updated download rebuilds the options before it is handed on.
     */
    public Observable<CachedContent> getContentUpdates() {
        return downloadActions.getItemsSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(content -> downloadOptions = buildOptions());
    }

    public DownloadOptions getDownloadOptions() {
        return downloadOptions;
    }

    /**
     * Offline the panel stays hidden, so updates must not show it again.
     */
    public boolean isUpdateEnabled() {
        // Any state other than DISCONNECTED counts as connected, including states the store may
        // report before it knows.
        return networkStatusStore.getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }

    /**
     * With nothing left running the panel only reports failures, which the click has now seen.
     */
    public boolean shouldHideOnClick() {
        // True when only failed or finished downloads remain, for example one ERROR item and
        // nothing running.
        return !hasRunning();
    }

    public void onPanelClicked() {
        pageActions.changeToStaticPage(DOWNLOADS_PATH,
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), DOWNLOADS_PATH));
    }

    private boolean hasRunning() {
        for (CachedContent content : downloadActions.getDownloadList()) {
            if (isRunning(content.getStatus().getState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * PAUSED and RESUMED count as running, so a paused download keeps the panel in its downloading
     * state.
     */
    private static boolean isRunning(DownloadState state) {
        return state == DownloadState.IN_PROGRESS || state == DownloadState.QUEUED
                || state == DownloadState.PAUSED || state == DownloadState.RESUMED;
    }

    /**
     * Example: IN_PROGRESS at 40%, IN_PROGRESS at 80%, QUEUED, ERROR and one finished item give
     * running=3, failed=1, inProgress=2 and progress=120. That makes shown=4, a plural heading for
     * 4, the downloading text, the error flag set and an average of 60.
     */
    private DownloadOptions buildOptions() {
        int running = 0;
        int failed = 0;
        int inProgress = 0;
        int progress = 0;
        String title = null;
        for (CachedContent content : downloadActions.getDownloadList()) {
            DownloadState state = content.getStatus().getState();
            if (state == DownloadState.ERROR) {
                failed++;
            } else if (isRunning(state)) {
                running++;
            } else {
                // Items neither running nor failed are skipped before the title is taken, so they
                // never name the panel.
                continue;
            }
            // Ends as the title of the last counted item; it is only used when shown is 1, and
            // then it is that single item's title.
            title = content.getTitle();
            if (state == DownloadState.IN_PROGRESS) {
                inProgress++;
                progress += content.getStatus().getPercentageProgress();
            }
        }
        int shown = running + failed;
        DownloadOptions options = new DownloadOptions();
        options.setSelected(shown > 0);
        options.setEnabled(failed > 0);
        // shown is both the plural quantity and its format argument.
        options.setName(shown == 1 ? title : resources.getQuantityString(R.plurals.dn_panel_heading, shown, shown));
        options.setDescription(resources.getString(running > 0 ? R.string.dn_btn_downloading : R.string.dn_snackbar_generic_error));
        // Integer division truncates: 33% and 34% average to 33. Queued or paused items add
        // nothing, and with no IN_PROGRESS item the guard gives 0 instead of dividing by zero.
        options.setCount(inProgress == 0 ? 0 : progress / inProgress);
        return options;
    }
}
