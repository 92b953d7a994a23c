/*
 * Collects a download item's metadata through chained setters and copies it into a new
 * DownloadItem in build. Key, owner and playable status are fixed by the constructor, and every
 * setter returns the builder, so calls can come in any order before build. Fields the builder does
 * not hold, such as priority, byte counts, cache type, series title and selection, stay at
 * DownloadItem's defaults.
 */
package app.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.DownloadItem.DownloadImageType;
import app.segment.ContentSegment;

public class DownloadItemBuilder {
    
    private String title;
    private String contentUrl;
    private String subtitle;
    private String label;
    private String genre;
    private String playbackUrl;
    private String altText;
    private String subtitleLabel;
    /**
     * Filled by the five image setters. A second call for the same type replaces the earlier URL,
     * and a null URL is stored as a null entry.
     */
    private Map<DownloadImageType, String> images = new HashMap<>();
    private int sortOrder;
    private String sourceUrl;
    private String fileName;
    private String key;
    private String ownerId;
    private String itemId;
    private int index;
    private boolean playable;
    private DownloadItem parent;
    private String cover;
    private String localFileName;
    private String licenseUrl;
    private String contentType;
    private String badge;
    private String rating;
    private Long duration;
    private Long startTime;
    private Long endTime;
    /**
     * No setter fills this list, so every built item receives it empty.
     */
    private List<ContentSegment> segments = new ArrayList<>();
    /**
     * Empty by default; setTags can replace it, even with null, and build passes it on unchanged.
     */
    private List<String> tags = new ArrayList<>();
    
    private int count;
    
    /**
     * Key, owner id and playable status are required up front because build hands them to
     * DownloadItem's constructor, and the builder has no setters for them.
     */
    public DownloadItemBuilder(String key, String ownerId, boolean playable) {
        this.key = key;
        this.ownerId = ownerId;
        this.playable = playable;
    }
    
    /**
     * The setters store values without checks; null is accepted and passed through to the item.
     */
    public DownloadItemBuilder setIndex(int index) {
        this.index = index;
        return this;
    }
    
    public DownloadItemBuilder setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }
    
    public DownloadItemBuilder setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }
    
    public DownloadItemBuilder setDuration(Long duration) {
        this.duration = duration;
        return this;
    }
    
    public DownloadItemBuilder setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }
    
    public DownloadItem build() {
        // The constructor sets key, owner and playable; the remaining fields are copied one by one
        // below.
        DownloadItem downloadItem = new DownloadItem(key, ownerId, playable);
        
        // itemId stays null if setItemId was never called, and index, count and sortOrder stay 0
        // when left unset.
        downloadItem.itemId = itemId;
        downloadItem.subtitle = subtitle;
        downloadItem.label = label;
        downloadItem.genre = genre;
        downloadItem.playbackUrl = playbackUrl;
        downloadItem.altText = altText;
        downloadItem.subtitleLabel = subtitleLabel;
        // The map, the segment list and the tag list are handed over as the same objects, not
        // copies. The built item shares them with the builder, so an image setter called after
        // build changes that item, and a second build shares the same map and lists across both
        // items.
        downloadItem.images = images;
        downloadItem.sortOrder = sortOrder;
        downloadItem.title = title;
        downloadItem.contentUrl = contentUrl;
        downloadItem.sourceUrl = sourceUrl;
        downloadItem.fileName = fileName;
        downloadItem.localFileName = localFileName;
        downloadItem.licenseUrl = licenseUrl;
        downloadItem.parent = parent;
        downloadItem.index = index;
        downloadItem.count = count;
        downloadItem.contentType = contentType;
        downloadItem.badge = badge;
        downloadItem.rating = rating;
        downloadItem.cover = cover;
        downloadItem.segments = segments;
        // Times and tags go through the item's setters and the rest through package-private
        // fields; both only store the value.
        downloadItem.setStartTime(startTime);
        downloadItem.setEndTime(endTime);
        downloadItem.setDuration(duration);
        downloadItem.setTags(tags);
        
        return downloadItem;
    }
    
    /**
     * The same parent instance is handed to the built item.
     */
    public DownloadItemBuilder setParent(DownloadItem parent) {
        this.parent = parent;
        return this;
    }
    
    public DownloadItemBuilder setBackgroundImage(String backgroundImage) {
        this.images.put(DownloadImageType.IMAGE_BACKGROUND, backgroundImage);
        return this;
    }
    
    public DownloadItemBuilder setCover(String cover) {
        this.cover = cover;
        return this;
    }
    
    public DownloadItemBuilder setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }
    
    public DownloadItemBuilder setChainPlayImage(String chainPlayImage) {
        this.images.put(DownloadImageType.IMAGE_CHAINPLAY, chainPlayImage);
        return this;
    }
    
    public DownloadItemBuilder setBadge(String badge) {
        this.badge = badge;
        return this;
    }
    
    public DownloadItemBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
    
    public DownloadItemBuilder setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }
    
    public DownloadItemBuilder setLabel(String label) {
        this.label = label;
        return this;
    }
    
    public DownloadItemBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
    
    public DownloadItemBuilder setCount(int count) {
        this.count = count;
        return this;
    }
    
    public DownloadItemBuilder setForegroundImage(String foregroundImage) {
        this.images.put(DownloadImageType.IMAGE_FOREGROUND, foregroundImage);
        return this;
    }
    
    public DownloadItemBuilder setThumbnailImage(String thumbnailImage) {
        this.images.put(DownloadImageType.IMAGE_THUMBNAIL, thumbnailImage);
        return this;
    }
    
    public DownloadItemBuilder setRating(String rating) {
        this.rating = rating;
        return this;
    }
    
    public DownloadItemBuilder setMyDownloadsImage(String myDownloadsImage) {
        this.images.put(DownloadImageType.IMAGE_MY_DOWNLOADS, myDownloadsImage);
        return this;
    }
    
    public DownloadItemBuilder setAltText(String altText) {
        this.altText = altText;
        return this;
    }
    
    public DownloadItemBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }
    
    public DownloadItemBuilder setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
        return this;
    }
    
    public DownloadItemBuilder setSubtitleLabel(String subtitleLabel) {
        this.subtitleLabel = subtitleLabel;
        return this;
    }
    
    public DownloadItemBuilder setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }
    
    public DownloadItemBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
    
    public DownloadItemBuilder setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }
    
    public DownloadItemBuilder setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
        return this;
    }
    
    public DownloadItemBuilder setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
        return this;
    }
    
    /**
     * getTitle on the built item can still return an override entry for its key instead of this
     * value.
     */
    public DownloadItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    
}
