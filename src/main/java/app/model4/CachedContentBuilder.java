/*
 * Collects content fields through chainable with-methods, each of which returns the same builder,
 * and turns them into a new CachedContent in build. Nothing is validated, so any field never set
 * passes through as null. Repeated build calls each create a separate instance from the current
 * values.
 */
package app.model4;

import axis.download.DownloadStatus;
import app.download.DownloadItem;

public class CachedContentBuilder {
    /**
     * Unlike CachedContent, these fields have no defaults, so each starts as null, or 0 for
     * createdTime.
     */
    private String         contentId;
    private String         title;
    private String         requestUrl;
    private String         category;
    private String         thumbnailUrl;
    private DownloadItem   source;
    private String         description;
    private String         note;
    private DownloadStatus status;
    private Boolean        downloaded;
    private Boolean        favorite;
    private long           createdTime;
    private ContentOwner   owner;

    public CachedContentBuilder() {
    }

    public CachedContent build() {
        // The constructor stamps the creation time from the clock, so every build call yields a
        // fresh timestamp.
        CachedContent cachedContent = new CachedContent(contentId, requestUrl, title);
        cachedContent.setStatus(status);
        cachedContent.setOwner(owner);
        cachedContent.setSource(source);
        cachedContent.setThumbnailUrl(thumbnailUrl);
        cachedContent.setCategory(category);
        // Always applied, so without withNote the built item's note is null rather than
        // CachedContent's empty-string default.
        cachedContent.setNote(note);
        cachedContent.setDescription(description);
        cachedContent.setDuration(createdTime);
        // Unset favorite and downloaded values are applied as null in the same way, replacing
        // CachedContent's false defaults, and reading them unboxed would throw.
        cachedContent.setFavorite(favorite);
        cachedContent.setDownloaded(downloaded);
        return cachedContent;
    }

    public CachedContentBuilder withNote(String note) {
        this.note = note;
        return this;
    }

    public CachedContentBuilder withCategory(String category) {
        this.category = category;
        return this;
    }

    public CachedContentBuilder withContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public CachedContentBuilder withFavorite(Boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public CachedContentBuilder withDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public CachedContentBuilder withThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public CachedContentBuilder withSource(DownloadItem source) {
        this.source = source;
        return this;
    }

    public CachedContentBuilder withStatus(DownloadStatus status) {
        this.status = status;
        return this;
    }

    public CachedContentBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public CachedContentBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public CachedContentBuilder withRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public CachedContentBuilder withOwner(ContentOwner owner) {
        this.owner = owner;
        return this;
    }
}
