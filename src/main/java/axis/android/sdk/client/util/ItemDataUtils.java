/*
 * Static helpers that turn a catalog item and a media file into a DownloadItem for offline use,
 * with formatted episode text, image URLs and local image file paths. init must run first: it
 * stores the episode format strings, the external files directory used as a path prefix, and the
 * pixel width for downloads images. Before that, the formatted text is skipped by null checks and
 * the path prefix is null. toPlaybackMediaMeta branches on whether the item is show-like and
 * whether it is a full ItemDetail, and for shows it builds a parent DownloadItem describing the
 * show.
 */
package axis.android.sdk.client.util;

import app.download.DownloadItem;
import app.download.DownloadItemBuilder;

import android.content.Context;

import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import app.util.TimeUtils;

import java.io.File;
import java.util.Map;

import app.model3.ItemDetail;
import app.model3.ItemSummary;
import app.model3.MediaFile;

import axis.log.LogManager;

public class ItemDataUtils {
    /**
     * These four fields are set only by init.
     */
    private static String registeredEpisodeDescriptor;
    private static String registeredSeasonEpisodeSummaryDescriptor;
    private static String registeredPathPrefix;
    private static int registeredMyDownloadsPixelWidth;

    /**
     * Suffix added to an item id to form a local image file path.
     */
    private static String mMyDownloads_jpg = "_mydownloads.jpg";

    private ItemDataUtils() {
    }

    /**
     * Builds an image URL at the registered pixel width, which is used both as the requested width
     * and as the origin width; returns null when the Image gives no URI.
     */
    private static String buildMyDownloadsImageTypeUrl(String originUrl, ImageType imageType) {
        String mDownloadWallpaperUrl;
        Image image = new Image(imageType, originUrl);
        image.setWidth(registeredMyDownloadsPixelWidth);
        image.setOriginWidth(registeredMyDownloadsPixelWidth);
        if (image.buildUri() != null) {
            mDownloadWallpaperUrl = image.buildUri().toString();
        } else {
            mDownloadWallpaperUrl = null;
        }
        return mDownloadWallpaperUrl;
    }

    /**
     * Returns null when the map is null or has no entry for the key; otherwise the URL is built
     * for the ImageType parsed from the same key.
     */
    public static String checkPutImage(Map<String, String> images, String imageTypeString) {
        String result = null;

        if (images != null) {
            if (images.get(imageTypeString) != null) {
                ImageType wallpaperImageType = ImageType.fromString(imageTypeString);

                result = PageUiUtils.buildImageTypeUrl(wallpaperImageType, images.get(imageTypeString));
            }
        }

        return result;
    }

    /**
     * The descriptor gets three arguments: season number, episode number, and episode name, with
     * "" when the name is null or empty. The season comes from the nested season when present,
     * else from the item, e.g. "S%d E%d %s" with 2, 5 and "Pilot" gives "S2 E5 Pilot".
     */
    public static String getEpisodeMeta(ItemDetail detailData, String descriptor) {
        String episodeMeta;
        if (detailData.getEpisodeName() != null && !detailData.getEpisodeName().isEmpty()) {
            if (detailData.getSeason() != null) {
                episodeMeta = String.format(descriptor, detailData.getSeason().getSeasonNumber(), detailData.getEpisodeNumber(), detailData.getEpisodeName());
            } else {
                episodeMeta = String.format(descriptor, detailData.getSeasonNumber(), detailData.getEpisodeNumber(), detailData.getEpisodeName());
            }
        } else {
            if (detailData.getSeason() != null) {
                episodeMeta = String.format(descriptor, detailData.getSeason().getSeasonNumber(), detailData.getEpisodeNumber(), "");
            } else {
                episodeMeta = String.format(descriptor, detailData.getSeasonNumber(), detailData.getEpisodeNumber(), "");
            }
        }
        return episodeMeta;
    }

    public static String getEpisodeMetaBeIn(ItemSummary detailData, String descriptor) {
        // Null season or episode numbers become 0 before formatting, e.g. no season and episode 3
        // with "S%d E%d %s" gives "S0 E3 ".
        int aSeason = 0;
        int aEpisode = 0;
        if (detailData.getSeasonNumber() != null) {
            aSeason = detailData.getSeasonNumber();
        }

        if (detailData.getEpisodeNumber() != null) {
            aEpisode = detailData.getEpisodeNumber();
        }

        String episodeMeta;
        if (detailData.getEpisodeName() != null && !detailData.getEpisodeName().isEmpty()) {
            episodeMeta = String.format(descriptor, aSeason, aEpisode, detailData.getEpisodeName());
        } else {
            episodeMeta = String.format(descriptor, aSeason, aEpisode, "");
        }
        return episodeMeta;
    }

    public static String getSeasonEpisodeSummary(ItemDetail detailData, String descriptor) {
        // Reads the season number only from the nested season, so that season must be non-null;
        // the name argument is always "".
        return String.format(descriptor, detailData.getSeason().getSeasonNumber(), detailData.getEpisodeNumber(), "");
    }

    public static void init(Context context, String episodeDescriptor, String seasonEpisodeSummaryDescriptor, int myDownloadsPixelWidthRes) {
        ItemDataUtils.registeredEpisodeDescriptor = episodeDescriptor;
        ItemDataUtils.registeredSeasonEpisodeSummaryDescriptor = seasonEpisodeSummaryDescriptor;

        // If external storage is unavailable, the prefix keeps its earlier value and only a debug
        // line is logged.
        File aDir = context.getExternalFilesDir(null);
        if (aDir != null) {
            registeredPathPrefix = aDir.getAbsolutePath();
        } else {
            LogManager.getDefaultLogger().debug("External storage is not accessible");
        }

        // The argument is a dimension resource id, converted here to pixels.
        registeredMyDownloadsPixelWidth = context.getResources().getDimensionPixelSize(myDownloadsPixelWidthRes);
    }

    public static boolean isTvShow(ItemSummary item) {
        // Episodes, shows and seasons all count as TV items.
        return item.getType() == ItemSummary.ItemType.EPISODE || item.getType() == ItemSummary.ItemType.SHOW || item.getType() == ItemSummary.ItemType.SEASON;
    }

    public static DownloadItem toPlaybackMediaMeta(ItemSummary item, MediaFile file, ItemDetail detail) {
        String imageWallpaper = null;
        String imageTile = null;
        String imageSquare = null;
        String title = null;
        String subTitleRegion = null;
        String caption = null;
        String genre = null;
        String playbackURL = null;
        String badge = null;
        String imageTileForChainPlay = null;

        int sequenceNumber = 0;
        int countNumber = 0;
        String contentType = null;
        DownloadItem parentMetadata = null;

        String localBackground;

        // The wallpaper image and the item title are taken for every item type; show-like items
        // may replace the title below.
        imageWallpaper = checkPutImage(item.getImages(), "wallpaper");
        title = item.getTitle();
        boolean isShow = isTvShow(item);

        boolean isDetail = item instanceof ItemDetail;
        if (isShow) {
            imageTile = checkPutImage(item.getImages(), "tile");

            if (isDetail) {
                ItemDetail detailData = ((ItemDetail) item);
                // A full detail's title is replaced by the show title only when both the season
                // and its show are present.
                if (detailData.getSeason() != null && detailData.getSeason().getShow() != null) {
                    title = detailData.getSeason().getShow().getTitle();
                }

                if (registeredEpisodeDescriptor != null) {
                    subTitleRegion = getEpisodeMeta(detailData, registeredEpisodeDescriptor);
                }

                if (detailData.getSeason() != null) {
                    // Season number becomes the index and episode number the count, each 0 when
                    // null; the episode name goes into contentType.
                    sequenceNumber = detailData.getSeason().getSeasonNumber() != null ? detailData.getSeason().getSeasonNumber() : 0;
                } else {
                    sequenceNumber = detailData.getSeasonNumber() != null ? detailData.getSeasonNumber() : 0;
                }
                countNumber = detailData.getEpisodeNumber() != null ? detailData.getEpisodeNumber() : 0;
                contentType = detailData.getEpisodeName();
            } else {
                imageTile = checkPutImage(item.getImages(), "tile");
                // A summary has no nested show, so its own show title is used, or "" when absent.
                if (item.getShowTitle() != null) {
                    title = item.getShowTitle();
                } else {
                    title = "";
                }
                if (registeredEpisodeDescriptor != null) {
                    subTitleRegion = getEpisodeMetaBeIn(item, registeredEpisodeDescriptor);
                }

                if (item.getSeasonNumber() != null) {
                    sequenceNumber = item.getSeasonNumber();
                } else {
                    sequenceNumber = 0;
                }

                if (item.getEpisodeNumber() != null) {
                    countNumber = item.getEpisodeNumber();
                } else {
                    countNumber = 0;
                }
                contentType = item.getEpisodeName();
            }

            // For a detail, the parent is built only when the season and show exist, from the
            // show's own fields. The tile image is preferred and the wallpaper is used when no
            // tile exists; the type passed on matches the URL chosen.
            if (isDetail) {
                ItemDetail detailData = (ItemDetail) item;
                if (detailData.getSeason() != null && detailData.getSeason().getShow() != null) {
                    ItemSummary show = detailData.getSeason().getShow();

                    ImageType showImageTypeTile = ImageType.fromString("tile");
                    String imageUrl = checkPutImage(show.getImages(), "tile");
                    if (imageUrl == null) {
                        showImageTypeTile = ImageType.fromString("wallpaper");
                        imageUrl = checkPutImage(show.getImages(), "wallpaper");
                    }
                    // The parent is flagged as a show. It gets the show title through setItemId
                    // and the local path prefix, separator, show id and suffix through setRating.
                    parentMetadata = new DownloadItemBuilder(show.getItemId(), show.getPath(), true)
                            .setItemId(show.getTitle())
                            .setSubtitle(show.getSubtitle())
                            .setBackgroundImage(checkPutImage(show.getImages(), "wallpaper"))
                            .setMyDownloadsImage(buildMyDownloadsImageTypeUrl(imageUrl, showImageTypeTile))
                            .setRating(registeredPathPrefix + File.separator + show.getItemId() + mMyDownloads_jpg)
                            .setTags(item.getTags())
                            .build();
                }

                if (detailData.getBadge() != null) {
                    badge = detailData.getBadge();
                }
            } else {

                // A summary always gets a parent, built from the item's own images, show id and
                // the title chosen above.
                ImageType superSeasonImageTypeTile = ImageType.fromString("tile");
                String imageUrl = checkPutImage(item.getImages(), "tile");
                if (imageUrl == null) {
                    superSeasonImageTypeTile = ImageType.fromString("wallpaper");
                    imageUrl = checkPutImage(item.getImages(), "wallpaper");
                }
                parentMetadata = new DownloadItemBuilder(item.getShowId(), item.getPath(), true)
                        .setItemId(title)
                        .setSubtitle(item.getSubtitle())
                        .setBackgroundImage(checkPutImage(item.getImages(), "wallpaper"))
                        .setMyDownloadsImage(buildMyDownloadsImageTypeUrl(imageUrl, superSeasonImageTypeTile))
                        .setRating(registeredPathPrefix + File.separator + item.getShowId() + mMyDownloads_jpg)
                        .setTags(item.getTags())
                        .build();

                if (item.getBadge() != null) {
                    badge = item.getBadge();
                }
            }
        } else {
            // Items that are not show-like use the poster image in the tile slot, get no parent,
            // and keep index and count at 0.
            imageTile = checkPutImage(item.getImages(), "poster");
            if (item.getBadge() != null) {
                badge = item.getBadge();
            }
        }
        imageSquare = checkPutImage(item.getImages(), "square");

        // The separate detail argument fills the chain-play fields: its item id goes to setGenre,
        // its episode name to setPlaybackUrl, its tile to the chain-play image, and its formatted
        // episode text to the alt text and subtitle label.
        if (detail != null) {
            localBackground = detail.getItemId();
            imageTileForChainPlay = checkPutImage(detail.getImages(), "tile");
            playbackURL = detail.getEpisodeName();
            if (registeredEpisodeDescriptor != null) {
                caption = getEpisodeMeta(detail, registeredEpisodeDescriptor);
            }
            if (registeredSeasonEpisodeSummaryDescriptor != null) {
                genre = getSeasonEpisodeSummary(detail, registeredSeasonEpisodeSummaryDescriptor);
            }
        } else {
            localBackground = null;
        }
        // Skip-intro start and end and the start of credits are turned from seconds into
        // milliseconds.
        Long startTime = TimeUtils.secondsToMillis(ItemSummaryExtensions.getSkipIntroStartInSecond(item));
        Long endTime = TimeUtils.secondsToMillis(ItemSummaryExtensions.getSkipIntroEndInSecond(item));
        Long duration = TimeUtils.secondsToMillis(ItemSummaryExtensions.getStartOfCreditsInSecond(item));

        // The show flag is worked out again from the item type. Local file paths join the prefix,
        // the separator and the item id with a suffix, e.g. prefix "/files" and id "42" give
        // "/files/42_mydownloads.jpg" and "/files/42_background.jpg".
        return new DownloadItemBuilder(item.getItemId(), item.getPath(), isTvShow(item))
                .setItemId(title)
                .setSubtitle(item.getSubtitle())
                .setSortOrder(item.getSortOrder())
                .setTitle(file.getTitle())
                .setSourceUrl(file.getSourceUrl())
                .setFileName(file.getFileName())
                .setLocalFileName(file.getLocalFileName())
                .setLicenseUrl(file.getLicenseUrl())
                .setContentUrl(file.getContentUrl())
                .setBackgroundImage(imageWallpaper)
                .setMyDownloadsImage(buildMyDownloadsImageTypeUrl(imageWallpaper, ImageType.fromString("wallpaper")))
                .setForegroundImage(imageTile)
                .setThumbnailImage(imageSquare)
                .setLabel(subTitleRegion)
                .setGenre(localBackground)
                .setPlaybackUrl(playbackURL)
                .setAltText(caption)
                .setSubtitleLabel(genre)
                .setChainPlayImage(imageTileForChainPlay)
                .setParent(parentMetadata)
                .setIndex(sequenceNumber)
                .setCount(countNumber)
                .setContentType(contentType)
                .setBadge(badge)
                .setRating(registeredPathPrefix + File.separator + item.getItemId() + mMyDownloads_jpg)
                .setCover(registeredPathPrefix + File.separator + item.getItemId() + "_background.jpg")
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setDuration(duration)
                .setTags(item.getTags())
                .build();
    }
}
