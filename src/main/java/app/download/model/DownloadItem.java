/*
 * Holds the mutable state of one download and exposes it through DownloadInfo. Url, title and
 * identifier are fixed at construction, and every other field is set afterwards;
 * DownloadItemBuilder.build sets them all in one pass. The request URL can be redirected per
 * identifier through a static map shared by every instance, and getExpiryTime derives a deadline
 * from the size and duration fields.
 */
package app.download.model;

import axis.download.DownloadInfo;
import axis.download.DownloadStatus.DownloadError;
import axis.download.DownloadStatus.DownloadState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloadItem implements DownloadInfo {
    private final String url;
    private final String title;
    private final String identifier;

    /**
     * Boxed flags: cancelled starts false in the constructor, but completed stays null until
     * setCompleted, so unboxing getCompleted() on a fresh item throws NullPointerException.
     */
    private Boolean cancelled;
    /**
     * kind holds the DownloadState and state holds the DownloadError, each read and written
     * through the accessor of the same name.
     */
    private DownloadState kind;
    private DownloadError state;
    private String subtitle;

    /**
     * Static, so one map serves all items; entries are keyed by identifier and replace the
     * constructor URL in getRequestUrl.
     */
    private static Map<String, String> overrideUrls = new HashMap<>();
    private String errorMessage;
    private String path;
    private String thumbnail;

    private long size;
    private long duration;
    private int attempts;
    private long timestamp;
    private Boolean completed;
    private long endTime;
    private long startTime;

    /**
     * Parameter order is url, identifier, title, which differs from the field order; the builder
     * passes them in that order.
     */
    public DownloadItem(String requestUrl, String identifier, String title) {
        cancelled = false;
        this.url = requestUrl;
        this.title = title;
        this.identifier = identifier;
    }

    public DownloadError getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public int getAttempts() {
        return attempts;
    }

    public Boolean isCancelled() {
        return cancelled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DownloadState getKind() {
        return kind;
    }

    @Override
    public String getId() {
        return this.identifier;
    }

    @Override
    public String getRequestUrl() {
        // An entry for this identifier wins; with no entry, the URL given at construction is
        // returned.
        return overrideUrls.get(this.identifier) == null
                ? this.url
                : overrideUrls.get(this.identifier);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /**
     * When the download stops being playable: 30 days after getSize() (its completion time), or 48
     * hours after getDuration() (its first playback) when that is set and sooner.
     */
    public long getExpiryTime() {
        // Example: size 1,000 and duration 0 give 1,000 + 2,592,000,000 ms; with duration 500,000
        // the 48-hour bound of 173,300,000 is smaller and is returned.
        long kept = getSize() + TimeUnit.DAYS.toMillis(30);
        return getDuration() != 0 ? Math.min(kept, getDuration() + TimeUnit.HOURS.toMillis(48)) : kept;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(DownloadError state) {
        this.state = state;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKind(DownloadState kind) {
        this.kind = kind;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
