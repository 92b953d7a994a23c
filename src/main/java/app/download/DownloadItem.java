/*
 * Holds the metadata and download state of one downloadable or playable item. Most fields are
 * package-private so DownloadItemBuilder in the same package can fill them directly, while the
 * public setters change progress, selection, timing and playback data later. A static override
 * table keyed by the item key can replace the values that the title, file name, source URL and
 * license URL getters return. An attached media file supplies the playback URL, the configs, the
 * token and the source channel.
 */
package app.download;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.segment.ContentSegment;
import com.google.android.exoplayer2.offline.StreamKey;

public class DownloadItem {
    /**
     * Shared by every instance and keyed by item key. One entry holds a single string, which the
     * five overriding getters all return in place of their own fields, so an entry for key "a"
     * makes getTitle, getFileName, getLocalFileName, getSourceUrl and getLicenseUrl of every item
     * with key "a" return that same value.
     */
    private static Map<String, String> overrides = new HashMap<>();
    
    public enum DownloadImageType {
        IMAGE_BACKGROUND,
        IMAGE_FOREGROUND,
        IMAGE_THUMBNAIL,
        IMAGE_CHAINPLAY,
        IMAGE_MY_DOWNLOADS
    }
    
    CacheType cacheType;
    String seriesTitle;
    String title;
    String contentUrl;
    String subtitle;
    String label;
    String genre;
    String playbackUrl;
    String altText;
    String subtitleLabel;
    /**
     * This EnumMap default stays only for items made with the constructor;
     * DownloadItemBuilder.build replaces it with the builder's own HashMap.
     */
    Map<DownloadImageType, String> images = new EnumMap<>(DownloadItem.DownloadImageType.class);
    int sortOrder;
    long bytes;
    String sourceUrl;
    String fileName;
    String key;
    String ownerId;
    String itemId;
    boolean selected;
    int index;
    boolean playable;
    int priority;
    int count;
    DownloadItem parent;
    String cover;
    String localFileName;
    String licenseUrl;
    String contentType;
    String badge;
    String rating;
    /**
     * Starts at 0 rather than null, so progress read before any setBytesDownloaded call gives
     * zero; the setter itself accepts null.
     */
    private Long bytesDownloaded = 0L;
    private Long duration;
    private Long startTime;
    private Long endTime;
    /**
     * Null unless set; items from DownloadItemBuilder get the builder's list instead, which is
     * empty by default.
     */
    List<ContentSegment> segments;
    private List<String> tags = new ArrayList<>();
    long position;
    boolean live;
    private List<StreamKey> streamKeys;
    
    public DownloadItem(String key, String ownerId, boolean playable) {
        this.key = key;
        this.ownerId = ownerId;
        this.playable = playable;
    }
    
    public String getLocalFileName() {
        // A present override wins; otherwise the field is returned, and it may be null.
        return overrides.get(key) == null ? localFileName : overrides.get(key);
    }
    
    public String getLicenseUrl() {
        return overrides.get(key) == null ? licenseUrl : overrides.get(key);
    }
    
    public String getTitle() {
        return overrides.get(key) == null ? title : overrides.get(key);
    }
    
    public long getBytes() {
        return bytes;
    }
    
    public int getIndex() {
        return index;
    }
    
    public Long getEndTime() {
        return endTime;
    }
    
    public Long getStartTime() {
        return startTime;
    }
    
    public Long getDuration() {
        return duration;
    }
    
    public List<ContentSegment> getSegments() {
        return segments;
    }
    
    public String getItemId() {
        return itemId;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public boolean isLive() {
        return live;
    }
    
    public boolean isPlayable() {
        return playable;
    }
    
    /**
     * Only this setter locks the instance; the other accessors do not.
     */
    public synchronized void setPosition(long position) {
        this.position = position;
    }
    
    public void setTags(List<String> tags) {
        // Stores the caller's list as it is, replacing the default empty list; passing null makes
        // getTags return null.
        this.tags = tags;
    }
    
    public void setStreamKeys(List<StreamKey> streamKeys) {
        this.streamKeys = streamKeys;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setBytesDownloaded(Long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }
    
    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }
    
    public void setBytes(long bytes) {
        this.bytes = bytes;
    }
    
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
    
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
    
    public void setDuration(Long duration) {
        this.duration = duration;
    }
    
    public void setSegments(List<ContentSegment> segments) {
        this.segments = segments;
    }
    
    public DownloadItem getParent() {
        return parent;
    }
    
    public String getCover() {
        return cover;
    }
    
    public String getBackgroundImage() {
        // Each image getter reads the map by type, so a type that was never stored yields null.
        return images.get(DownloadItem.DownloadImageType.IMAGE_BACKGROUND);
    }
    
    public List<String> getTags() {
        return tags;
    }
    
    public String getChainPlayImage() {
        return images.get(DownloadItem.DownloadImageType.IMAGE_CHAINPLAY);
    }
    
    public String getBadge() {
        return badge;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }
    
    public String getLabel() {
        return label;
    }
    
    public String getContentType() {
        return contentType;
    }
    
    public int getCount() {
        return count;
    }
    
    public String getForegroundImage() {
        return images.get(DownloadItem.DownloadImageType.IMAGE_FOREGROUND);
    }
    
    public Long getBytesDownloaded() {
        return bytesDownloaded;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public CacheType getCacheType() {
        // An unset cache type counts as FILE, so items never given setCacheType report FILE.
        return cacheType == null ? CacheType.FILE : cacheType;
    }
    
    public String getThumbnailImage() {
        return images.get(DownloadItem.DownloadImageType.IMAGE_THUMBNAIL);
    }
    
    public String getRating() {
        return rating;
    }
    
    public String getMyDownloadsImage() {
        return images.get(DownloadItem.DownloadImageType.IMAGE_MY_DOWNLOADS);
    }
    
    public String getGenre() {
        return genre;
    }
    
    public String getPlaybackUrl() {
        return playbackUrl;
    }
    
    public String getSubtitleLabel() {
        return subtitleLabel;
    }
    
    public String getSourceUrl() {
        return overrides.get(key) == null ? sourceUrl : overrides.get(key);
    }
    
    public String getFileName() {
        return overrides.get(key) == null ? fileName : overrides.get(key);
    }
    
    public String getSeriesTitle() {
        return seriesTitle;
    }

    /** The viewer's own rating of the item, which the player shows (set by playback.PlaybackViewModel). */
    int localStatus;

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    /** The stream the player plays (app.playback2.PlaybackPresenter sets it from the item's media file). */
    private app.model3.MediaFile playbackFile;

    /**
     * A null file throws at file.getUrl(). Once a file is set, the config, token and source
     * channel getters read from it, and setPlaybackUrl can still replace the URL copied here.
     */
    public void setPlaybackFile(app.model3.MediaFile file) {
        playbackFile = file;
        // The player's video id is the stream's url.
        playbackUrl = file.getUrl();
    }

    /** A download's own stream (app.playback2.PlaybackPresenter sets it from the stored download's request). */
    public void setPlaybackUrl(String playbackUrl) {
        // Overwrites any URL that setPlaybackFile copied, so whichever of the two runs last
        // decides what getPlaybackUrl returns.
        this.playbackUrl = playbackUrl;
    }

    public String getPlaybackConfig() {
        // Returns null until setPlaybackFile has run; the no-cast config, token and source channel
        // getters behave the same way.
        return playbackFile != null ? playbackFile.getPlaybackConfig() : null;
    }

    public String getPlaybackConfigNoCast() {
        return playbackFile != null ? playbackFile.getPlaybackConfigNoCast() : null;
    }

    public String getPlaybackToken() {
        return playbackFile != null ? playbackFile.getToken() : null;
    }

    public String getPlaybackSourceChannelId() {
        return playbackFile != null ? playbackFile.getSourceChannelId() : null;
    }
}
