/*
 * Collects download fields through chained with-methods, each of which stores one value and
 * returns the same builder, and build() turns them into a DownloadItem. Values left unset reach
 * the item as Java defaults: null references, zero numbers and a null completed flag, while
 * cancelled starts false.
 */
package app.download.model;

import axis.download.DownloadStatus.DownloadError;
import axis.download.DownloadStatus.DownloadState;

public class DownloadItemBuilder {
    private String url;
    private String title;
    private String identifier;
    /**
     * Defaults to false so built items match the constructor's default; calling
     * withCancelled(null) passes null through.
     */
    private Boolean cancelled = false;

    private DownloadState kind;
    /**
     * Named source here, but build() copies it into the item's state field.
     */
    private DownloadError source;
    private String subtitle;

    private String errorMessage;
    private String path;
    private String thumbnail;

    private long size;
    private long duration;
    private Boolean completed;
    private long timestamp;
    private long endTime;
    private long startTime;
    private int attempts;

    /**
     * Creates a new item on each call from the current values, so one builder can produce several
     * items. The constructor takes url, identifier and title, and every other field is applied by
     * its setter.
     */
    public DownloadItem build() {
        DownloadItem item = new DownloadItem(url, identifier, title);
        item.setKind(kind);
        item.setState(source);
        item.setAttempts(attempts);
        item.setStartTime(startTime);
        item.setEndTime(endTime);
        item.setErrorMessage(errorMessage);
        item.setThumbnail(thumbnail);
        item.setPath(path);
        item.setSize(size);
        item.setDuration(duration);
        item.setSubtitle(subtitle);
        item.setTimestamp(timestamp);
        item.setCompleted(completed);
        item.setCancelled(cancelled);
        return item;
    }

    public DownloadItemBuilder withEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public DownloadItemBuilder withStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public DownloadItemBuilder withSource(DownloadError source) {
        this.source = source;
        return this;
    }

    public DownloadItemBuilder withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * Also the key DownloadItem uses to look up an override request URL.
     */
    public DownloadItemBuilder withIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * Read by DownloadItem.getExpiryTime, where zero means no 48-hour limit applies.
     */
    public DownloadItemBuilder withDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public DownloadItemBuilder withCompleted(Boolean completed) {
        this.completed = completed;
        return this;
    }

    public DownloadItemBuilder withCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    public DownloadItemBuilder withThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public DownloadItemBuilder withAttempts(int attempts) {
        this.attempts = attempts;
        return this;
    }

    public DownloadItemBuilder withTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DownloadItemBuilder withKind(DownloadState kind) {
        this.kind = kind;
        return this;
    }

    public DownloadItemBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Base of the 30-day bound in DownloadItem.getExpiryTime.
     */
    public DownloadItemBuilder withSize(long size) {
        this.size = size;
        return this;
    }

    public DownloadItemBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadItemBuilder withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DownloadItemBuilder withUrl(String url) {
        this.url = url;
        return this;
    }
}
