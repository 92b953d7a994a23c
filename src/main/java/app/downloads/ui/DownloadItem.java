/*
 * One row of the downloads list: a profile header, show, movie, season, episode or "more episodes"
 * entry, told apart by its type. Each constructor fills only the fields that kind of row uses.
 * Content rows carry cached content and download metadata, season rows carry a sort order, and
 * more-episodes rows carry a title. The adapter reads these fields to choose and bind a view.
 */
package app.downloads.ui;

import app.model4.CachedContent;
import app.model4.ContentOwner;

public class DownloadItem implements Comparable<DownloadItem> {

    private final DownloadItemType type;
    private ContentOwner profile;
    private app.download.DownloadItem metadata;
    private CachedContent asset;
    private String title;
    private int sortOrder;
    private int index;

    public DownloadItem(DownloadItemType type, CachedContent cachedContent, app.download.DownloadItem downloadMetadata) {
        // The field is assigned before the check below because the check reads the field, not the
        // parameter. cachedContent must be non-null because getStatus is called on it. The
        // metadata position is set from the duration only when the content has a status.
        this.metadata = downloadMetadata;
        this.type = type;
        this.asset = cachedContent;
        if (cachedContent.getStatus() != null && metadata != null) {
            downloadMetadata.setPosition(cachedContent.getDuration());
        }
    }

    /**
     * A season row's sort order does two jobs: compareTo orders by it, and the adapter puts it
     * into the season header text.
     */
    public DownloadItem(int seasonSortOrder) {
        this.sortOrder = seasonSortOrder;
        this.type = DownloadItemType.SEASON;
    }

    public DownloadItem(String msg) {
        this.type = DownloadItemType.MORE_EPISODES;
        this.title = msg;
    }

    public enum DownloadItemType {PROFILE_HEADER, SHOW, MOVIE, SEASON, EPISODE, MORE_EPISODES}


    @Override
    public int compareTo(DownloadItem o) {
        // Only two season rows are ordered against each other, by sort order. For example, orders
        // 2 and 5 give -1. Every other pair of rows compares as 0.
        if (o.isSeason() && isSeason()) {
            return sortOrder > o.getSortOrder() ? 1 : -1;
        } else {
            return 0;
        }
    }

    public CachedContent getAsset() {
        return asset;
    }

    public app.download.DownloadItem getMetadata() {
        return metadata;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public ContentOwner getProfile() {
        return profile;
    }

    public DownloadItemType getType() {
        return type;
    }

    public boolean isEpisode() {
        return type == DownloadItemType.EPISODE;
    }

    public boolean isMovie() {
        return type == DownloadItemType.MOVIE;
    }

    public boolean hasProfile() {
        return profile != null;
    }

    public boolean isSeason() {
        return type == DownloadItemType.SEASON;
    }

    public boolean isShow() {
        return type == DownloadItemType.SHOW;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
