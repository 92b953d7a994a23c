/*
 * Turns the repository's cached downloads into the flat row list of the downloads page and signals
 * when the page should redraw. loadDownloads fetches and sorts the downloads and asks the
 * repository to refresh their status for the current connectivity. In that callback,
 * onDownloadsLoaded rebuilds items and emits REFRESH_ALL on the relay. With no series id the rows
 * are show and movie entries grouped by owner; with one, they are season headers each followed by
 * their episodes, then a title row. Query methods read the shared downloads and items lists, so
 * they reflect the last load, and the delete completables reload once they finish.
 */
package account.downloads;

import android.content.Context;
import android.text.TextUtils;

import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.downloads.DownloadDialogFactory;

import app.page.PageTemplate;
import app.page.StaticPageTemplate;

import com.jakewharton.rxrelay2.PublishRelay;

import com.todtv.tod.R;

import app.util.StringUtils;

import app.playback.PlaybackHelperFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.events2.DownloadEvent;

import app.model3.PageSummary;

import app.download3.DownloadActions;

import app.downloads.ui.DownloadItem;

import app.model4.CachedContent;
import app.model4.ContentOwner;

import app.network.NetworkStatusStore;

import app.download4.FileDownloader;

import app.ui2.ViewUtils;

import axis.download.DownloadStatus;

import app.functional.PlaybackRequestFactory;
import app.callbacks.UnaryAction;

/**
 * Manager instance for downloads page, which handles the list logic for its GUI components.
 */
public class DownloadListManager {

    /**
     * Within this class only REFRESH_ALL is ever emitted, from refreshAll.
     */
    public enum RefreshEvent {
        REFRESH_ALL,
        REFRESH_ITEM,
        LIST_CLEARED
    }

    private final ContentActions contentActions;
    private final DownloadActions downloadRepository;
    /**
     * A PublishRelay delivers each event only to subscribers present at that moment, with no
     * replay and no terminal event, so a page that subscribes after a load misses that refresh.
     */
    private final PublishRelay<RefreshEvent> refreshSubject = PublishRelay.create();
    /**
     * Final and rebuilt in place by loadItems, so the list handed out by getItems always shows the
     * latest build.
     */
    private final List<DownloadItem> items = new ArrayList<>();
    /**
     * Null until the first loadDownloads; hasDownloads treats null as empty, but isCompleted, the
     * list builders and the description methods iterate it directly.
     */
    private List<CachedContent> downloads;
    /**
     * Series of the episode view currently built, or null for the show list; reloadForProfile uses
     * it to rebuild the same view.
     */
    private String seriesId = null;
    private boolean inShowMode;

    public interface Callback {
        void onResult(boolean disconnected, Throwable throwable);
    }

    /**
     * Nothing is fetched here; items stay empty until loadDownloads or a reload reaches its
     * callback.
     */
    public DownloadListManager(ContentActions contentActions, DownloadActions downloadRepository) {
        this.contentActions = contentActions;
        this.downloadRepository = downloadRepository;
    }

    /**
     * Runs only when downloads were loaded before, the field this.seriesId is set and profile is
     * non-empty; otherwise it returns false. It then refetches downloads for the kids flag,
     * replacing the shared list, and looks for a playable item whose parent key equals the
     * seriesId argument and whose owner id equals profile.
     */
    private boolean hasDownloadedItem(String seriesId, String profile, boolean kids) {
        if (downloads != null && this.seriesId != null && profile != null && !profile.isEmpty()) {
            downloads = downloadRepository.getDownloads(kids);
            for (CachedContent content : downloads) {
                if (content.getSource().isPlayable() &&
                        content.getSource().getParent().getKey().equals(seriesId) &&
                        content.getOwner().getId().equals(profile)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onDownloadsLoaded(String seriesId, String profile, boolean disconnected, Throwable throwable) {

        // Connectivity is read at callback time: an error while connected empties the list so no
        // rows are built, while an error offline keeps the locally fetched downloads listed.
        if (throwable != null && !isDisconnected()) {
            downloads = new ArrayList<>();
        }
        // Items are rebuilt before REFRESH_ALL goes out, so subscribers read the new rows.
        loadItems(seriesId, profile);
        refreshAll();
    }

    /**
     * Keeps only playable downloads of this series owned by this profile. Each season number gets
     * one header row and its own episode list, opened by its first episode, with later ones placed
     * by insertEpisodeSorted. Example: season 2 count 1, season 1 count 2, season 1 count 1 give
     * [S1, ep1, ep2, S2, ep1, title]. If nothing matches, only the title row remains, built with a
     * null title.
     */
    private void buildEpisodeList(String seriesId, String profile) {
        items.clear();
        List<DownloadItem> seasons = new ArrayList<>();
        Map<Integer, List<DownloadItem>> episodeMap = new HashMap<>();
        String seriesTitle = null;
        for (CachedContent content : downloads) {
            if (content.getSource().isPlayable() &&
                    content.getSource().getParent().getKey().equals(seriesId) &&
                    content.getOwner().getId().equals(profile)) {
                int seasonNumber = content.getSource().getIndex();
                // The title row's text comes from the parent's owner id of the last matching
                // download.
                seriesTitle = content.getSource().getParent().getOwnerId();
                if (!containsId(seasons, seasonNumber)) {
                    seasons.add(new DownloadItem(seasonNumber));
                    List<DownloadItem> season = new ArrayList<>();
                    season.add(new DownloadItem(DownloadItem.DownloadItemType.EPISODE, content, content.getSource()));
                    episodeMap.put(seasonNumber, season);
                } else {
                    insertEpisodeSorted(episodeMap.get(seasonNumber), content);
                }
            }
        }

        Collections.sort(seasons);

        for (DownloadItem downloadItem : seasons) {
            items.add(downloadItem);
            // The map was filled under seasonNumber, so this lookup needs each header's
            // getSortOrder() to return that same number, as containsId also assumes.
            items.addAll(episodeMap.get(downloadItem.getSortOrder()));
        }

        renumberItems();

        // The title row is added after this first numbering; loadItems renumbers afterwards,
        // giving it the last index.
        items.add(new DownloadItem(seriesTitle));
    }

    /**
     * Inserts before the first episode with a larger count, keeping the list ascending, while
     * equal counts keep arrival order. Example: counts [1, 3] plus 2 give [1, 2, 3]; plus 3 give
     * [1, 3, 3].
     */
    private void insertEpisodeSorted(List<DownloadItem> downloads, CachedContent futureItem) {
        boolean inserted = false;
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).getMetadata().getCount() > futureItem.getSource().getCount()) {
                downloads.add(i, new DownloadItem(DownloadItem.DownloadItemType.EPISODE, futureItem, futureItem.getSource()));
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            downloads.add(new DownloadItem(DownloadItem.DownloadItemType.EPISODE, futureItem, futureItem.getSource()));
        }
    }

    /**
     * First collects distinct owners in order of first appearance, then walks all downloads again
     * for each owner, so rows are grouped by owner and follow the sorted download order within an
     * owner. No profile filter applies, so every owner's downloads are listed.
     */
    private void buildShowList() {
        items.clear();
        List<ContentOwner> series = new ArrayList<>();
        for (CachedContent content : downloads) {
            boolean contains = false;
            for (ContentOwner pair : series) {
                if (pair.getId().equals(content.getOwner().getId())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                series.add(content.getOwner());
            }
        }
        for (ContentOwner seriesPair : series) {
            List<DownloadItem> seriesListItem = new ArrayList<>();
            for (CachedContent content : downloads) {
                if (seriesPair.getId().equals(content.getOwner().getId())) {
                    addDownloadItem(seriesListItem, content);
                }
            }
            items.addAll(seriesListItem);
        }
    }

    /**
     * Sets each row's index to its current position, starting at 0.
     */
    private void renumberItems() {
        int i = 0;
        for (DownloadItem listItem : items) {
            listItem.setIndex(i);
            i++;
        }
    }

    private boolean containsId(List<DownloadItem> items, int sortOrder) {
        boolean contains = false;
        for (DownloadItem item : items) {
            if (item.getSortOrder() == sortOrder) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private PageRoute getPageRoute3() {
        return contentActions.getPageActions().getPageModel().getPageRoute();
    }

    private ResourceProvider getResourceProvider() {
        return contentActions.getResourceProvider();
    }

    /**
     * Counts downloads whose parent key equals the show row's series key and whose owner matches
     * that row's owner, then passes the count both as plural selector and as format argument; 3
     * selects the plural form for 3 with 3 filled in.
     */
    private String episodeCountDescription(DownloadItem item) {
        int episodes = 0;
        String seriesId = item.getMetadata().getKey();
        for (CachedContent content : downloads) {
            app.download.DownloadItem season = content.getSource().getParent();
            if (season != null && season.getKey().equals(seriesId) &&
                    content.getOwner().getId().equals(item.getAsset().getOwner().getId())) {
                episodes++;
            }
        }
        return getResourceProvider().getQuantityString(R.plurals.dn_episode_description, episodes, episodes);
    }

    /**
     * A playable download adds a SHOW row only for the first download of each parent key within
     * this owner's rows, and that download becomes the row's asset; every non-playable download
     * adds its own MOVIE row. Example: two episodes of one series and a movie give one show row
     * and one movie row.
     */
    private void addDownloadItem(List<DownloadItem> seriesListItem, CachedContent item) {
        if (item.getSource().isPlayable()) {
            boolean seriesFound = false;
            for (DownloadItem season : seriesListItem) {
                if (season.isShow() &&
                        season.getMetadata().getKey().equals(item.getSource().getParent().getKey())) {
                    seriesFound = true;
                    break;
                }
            }

            if (!seriesFound && item.getSource() != null) {
                DownloadItem showItem = new DownloadItem(DownloadItem.DownloadItemType.SHOW,
                        item, item.getSource().getParent());
                seriesListItem.add(showItem);
            }
        } else {
            DownloadItem movieItem = new DownloadItem(DownloadItem.DownloadItemType.MOVIE,
                    item, item.getSource());
            seriesListItem.add(movieItem);
        }
    }

    /**
     * True only when every link of the profile chain is present and its segments hold the string
     * form of ProfileType.KIDS; any missing link counts as not kids.
     */
    public boolean isKidsProfile() {
        return contentActions.getProfileActions() != null
                && contentActions.getProfileActions().getProfileModel() != null
                && contentActions.getProfileActions().getProfileModel().getProfile() != null
                && contentActions.getProfileActions().getProfileModel().getProfile().getSegments() != null
                && contentActions.getProfileActions().getProfileModel().getProfile()
                .getSegments().contains(String.valueOf(ProfileType.KIDS));
    }

    /**
     * Uses the current profile's kids flag and inherits hasDownloadedItem's guard, so it is false
     * while the show list is built or before any load.
     */
    public boolean isItemDownloaded(String itemKey, String profile) {
        return hasDownloadedItem(itemKey, profile, isKidsProfile());
    }

    /**
     * The dialog is posted through the app-wide event bus rather than shown here, with the
     * listener handed to the factory as its button callback.
     */
    public void showErrorDialog(UnaryAction<ButtonAction> listener) {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.createErrorDialog(contentActions
                .getResourceProvider().getApplicationContext().getResources(), listener::call));
    }

    public void refreshAll() {
        refreshSubject.accept(RefreshEvent.REFRESH_ALL);
    }

    /**
     * A null seriesId selects the owner-grouped show list; otherwise the episode list for that
     * series and profile is built. Downloads must already be loaded. Renumbering last gives every
     * row, the trailing title row included, its position.
     */
    public void loadItems(String seriesId, String profile) {
        items.clear();

        if (seriesId == null) {
            inShowMode = false;
            this.seriesId = null;

            buildShowList();
        } else {
            inShowMode = true;
            this.seriesId = seriesId;

            buildEpisodeList(seriesId, profile);
        }

        renumberItems();
    }

    /**
     * Navigates to the same path that isOnDownloadsPage compares against, carrying a playback
     * request built from title and profile.
     */
    public void openDownloadPage(String title, String profile) {
        contentActions.getPageActions().changePageWithRoute("/account/profiles/download", false,
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(),
                        "/account/profiles/download", PlaybackRequestFactory.create(title, profile, null)));
    }

    /**
     * Decides on the first row that is a show, a movie, or an episode the repository holds under
     * the first show id and that episode's owner. In the show list this means true if the
     * repository has any item; in the episode view, headers are skipped. Empty items give false.
     */
    public boolean canPlayAll() {
        boolean all = false;
        for (DownloadItem item : items) {
            if (item.isShow() || item.isMovie()) {
                all = !downloadRepository.getAllItems().isEmpty();
                break;
            } else if (item.isEpisode() && downloadRepository.hasItem(getFirstShowId(),
                    item.getAsset().getOwner().getId())) {
                all = true;
                break;
            }
        }
        return all;
    }

    public io.reactivex.Completable getDownloadsSingle() {
        // Deletes all downloads, and only on successful completion rebuilds the list for the
        // current profile.
        return downloadRepository.deleteAllDownloads().doOnComplete(this::reloadForProfile);
    }

    /**
     * Needs an episode row with an owner, since getFirstDownloadItem is dereferenced while the
     * chain is built and the ids are read at call time. andThen starts cancellation only after
     * removal completes, and the reload follows both.
     */
    public io.reactivex.Completable getPlayItemSingle() {
        return downloadRepository.removeProfileDownloads(getFirstShowId(),
                getFirstDownloadItem().getAsset().getOwner().getId())
                .andThen(downloadRepository.cancelProfileDownloads(getFirstShowId(),
                        getFirstDownloadItem().getAsset().getOwner().getId()))
                .doOnComplete(this::reloadForProfile);
    }

    public PlaybackHelper createPlaybackHelper(Context context) {
        return PlaybackHelperFactory.create(context, contentActions, false);
    }

    /**
     * Parent item id of the first episode row that has a parent, or an empty string when none
     * exists, as in the show list.
     */
    public String getFirstShowId() {
        String showKey = "";
        for (DownloadItem item : items) {
            if (item.isEpisode() && item.getMetadata().getParent() != null) {
                showKey = item.getMetadata().getParent().getItemId();
                break;
            }
        }
        return showKey;
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public DownloadActions getDownloadRepository() {
        return downloadRepository;
    }

    public PublishRelay<RefreshEvent> getRefreshSubject() {
        return refreshSubject;
    }

    /**
     * Movie and episode rows get duration, badge and file size; show rows get the episode count;
     * season and title rows yield an empty string. Captions are reversed for right-to-left layouts
     * before being joined with the separator.
     */
    public String getItemDescription(DownloadItem item) {
        List<String> captions = new ArrayList<>();
        if (item.getType() == DownloadItem.DownloadItemType.MOVIE
                || item.isEpisode()) {
            app.download.DownloadItem metadata = item.getMetadata();
            int duration = metadata.getSortOrder();
            if (duration > 0) {
                // getSortOrder() is read as seconds and truncated to whole minutes, e.g. 5430
                // gives 90.
                long minutes = TimeUnit.SECONDS.toMinutes(duration);
                String durationStringFormatted = getResourceProvider().getString(R.string.dn_duration_format);

                String durationFormatted = String.format(durationStringFormatted, minutes);
                captions.add(durationFormatted);
            }
            if (!StringUtils.isEmptyText(metadata.getBadge())) {
                captions.add(metadata.getBadge());
            }
            // get metadata from download manager
            CachedContent content = item.getAsset();
            // A missing asset or status, or a total of 0 bytes, shows the unknown-size text
            // instead.
            if (content != null && content.getStatus() != null
                    && content.getStatus().getBytesTotalSize() > 0L) {
                captions.add(FileDownloader.formatFileSize(content.getStatus().getBytesTotalSize()));
            } else {
                captions.add(getResourceProvider().getString(R.string.dn_file_size_unknown));
            }
        } else if (item.isShow()) {
            captions.add(episodeCountDescription(item));
        }
        if (ViewUtils.isRtl(contentActions.getResourceProvider().getApplicationContext())) {
            Collections.reverse(captions);
        }
        String separator = getResourceProvider().getString(R.string.dn_description_separator);
        return TextUtils.join(separator, captions);
    }

    /**
     * Returns the live list, not a copy, so later loads change what the caller holds.
     */
    public List<DownloadItem> getItems() {
        return items;
    }

    /**
     * First episode row with an asset and owner, or null, as in the show list.
     */
    public DownloadItem getFirstDownloadItem() {
        DownloadItem firstItem = null;
        for (DownloadItem item : items) {
            if (item.isEpisode()) {
                if (item.getAsset() != null && item.getAsset().getOwner() != null) {
                    firstItem = item;
                    break;
                }
            }
        }
        return firstItem;
    }

    public void openPreferences() {
        PageSummary summary3 = new PageSummary()
                .setStatic(true)
                .setIsSystemPage(true)
                .setKey(StaticPageTemplate.ACCOUNT_PREFERENCES.toString())
                .setTemplate(PageTemplate.STATIC_TEMPLATE.toString())
                .setTitle("/account/preferences");
        PageRoute route = new PageRoute(summary3, "/account/preferences", null, null,
                PageTemplate.STATIC_TEMPLATE.toString());

        contentActions.getPageActions().changePageWithRoute("/account/preferences", false,
                route);

        // Records the settings visit after navigation, with no extra event data.
        downloadRepository.trackDownloadEvent(DownloadEvent.DownloadEventType.DOWNLOAD_OPEN_SETTINGS, null);
    }

    /**
     * False before the first load and after a connected status-refresh error emptied the list.
     */
    public boolean hasDownloads() {
        return downloads != null && !downloads.isEmpty();
    }

    /**
     * Reads the current profile id and kids flag behind null checks. The episode view is reopened
     * only when a series is remembered and the profile id is non-empty; otherwise it falls back to
     * the show list, which ignores the profile.
     */
    public void reloadForProfile() {
        String profileId = null;
        boolean kids = false;
        if (contentActions.getProfileActions() != null
                && contentActions.getProfileActions().getProfileModel() != null
                && contentActions.getProfileActions().getProfileModel().getProfile() != null) {
            profileId = contentActions.getProfileActions().getProfileModel().getProfile().getProfileId();
            if (contentActions.getProfileActions().getProfileModel().getProfile().getSegments() != null) {
                kids = contentActions.getProfileActions().getProfileModel().getProfile()
                        .getSegments().contains(String.valueOf(ProfileType.KIDS));
            }
        }
        if (seriesId != null && profileId != null && !profileId.isEmpty()) {
            loadDownloads(seriesId, profileId, kids);
        } else {
            loadDownloads(null, null, kids);
        }

    }

    public void reload(String seriesId, String profile) {
        // Always loads non-kids downloads, whatever the current profile.
        loadDownloads(seriesId, profile, false);
    }

    public void loadDownloads(String seriesId, String profile, boolean kids) {
        // The repository's list is sorted in place by CachedContent's natural order and kept as
        // the shared list. Rows are rebuilt only in the status callback, so items hold the
        // previous build until then.
        downloads = downloadRepository.getDownloads(kids);
        Collections.sort(downloads);
        downloadRepository.updateDownloadStatusSet(isDisconnected(), (disconnected, throwable) ->
                onDownloadsLoaded(seriesId, profile, disconnected, throwable));
    }

    public boolean isOnDownloadsPage() {
        // A null route counts as not being on the downloads page.
        return getPageRoute3() != null && getPageRoute3().getPath()
                .equals("/account/profiles/download");
    }

    /**
     * Iterates downloads directly, so it must run after a load; true only when a download with
     * this id reports COMPLETED, false for unknown ids or a missing status.
     */
    public boolean isCompleted(String downloadedItemId) {
        boolean completed = false;
        for (CachedContent content : downloads) {
            if (content.getId().equals(downloadedItemId) && content.getStatus() != null) {
                if (content.getStatus().getState() == DownloadStatus.DownloadState.COMPLETED) {
                    completed = true;
                    break;
                }
            }
        }
        return completed;
    }

    public boolean isDisconnected() {
        // Only the DISCONNECTED state counts; any other connectivity state is treated as
        // connected.
        return contentActions.getConnectivityModel().getConnectivity() ==
                NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }
}
