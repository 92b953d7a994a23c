/*
 * Mutable record of one cached or downloaded content item. It exposes id, request URL and title
 * through DownloadInfo and the other fields through plain accessors. Most fields are filled by
 * setters or by CachedContentBuilder after construction, and items sort newest first by creation
 * time.
 */
package app.model4;

import java.util.Calendar;

import androidx.annotation.NonNull;

import axis.download.DownloadInfo;
import axis.download.DownloadStatus;
import app.download.DownloadItem;

public class CachedContent implements Comparable<CachedContent>, DownloadInfo {
    private String         contentId;
    private String         requestUrl;
    private String         title;
    private String         category;
    private String         thumbnailUrl;
    private DownloadItem   source;
    private long           duration = 0;
    private DownloadStatus status;
    /**
     * Defaults to an empty string, but setNote can replace it with null.
     */
    private String         note     = "";
    private String         description;
    /**
     * Epoch milliseconds used as the sort key. The three-argument constructor stamps it with the
     * current time, while the no-argument constructor leaves it at 0.
     */
    private long           createdTime;
    /**
     * Boxed flags default to false, but the setters accept null, and isDownloaded or isFavorite
     * then return null, which throws if unboxed.
     */
    private Boolean        downloaded = false;
    private Boolean        favorite   = false;
    private ContentOwner   owner;

    public CachedContent(String contentId, String requestUrl, String title) {
        this.contentId = contentId;
        this.requestUrl = requestUrl;
        this.title = title;
        // Taken from the wall clock, so two items built in the same millisecond compare equal.
        this.createdTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Everything but the id keeps its default: title, URLs and status are null and createdTime is
     * 0. Such an item therefore sorts after any timestamped one.
     */
    public CachedContent() {
        this.contentId = "";
    }

    @Override
    public String getId() {
        return contentId;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public Boolean isDownloaded() {
        return downloaded;
    }

    public long getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public Boolean isFavorite() {
        return favorite;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public DownloadItem getSource() {
        return source;
    }

    public ContentOwner getOwner() {
        return owner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSource(DownloadItem source) {
        this.source = source;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOwner(ContentOwner owner) {
        this.owner = owner;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public int compareTo(@NonNull CachedContent o) {
        // The arguments are reversed so that later timestamps come first. With this at 100 and o
        // at 200, Long.compare(200, 100) is 1, which places this after o. Long.compare is used
        // instead of subtraction, which could overflow on large differences.
        return Long.compare(o.getCreatedTime(), this.getCreatedTime());
    }
}
