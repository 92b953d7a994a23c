/*
 * Builds a Cast MediaInfo from a DownloadItem in one static call. It fills MediaMetadata with the
 * item's key, title string and images. For playable items it also attaches a JSON description. It
 * converts a seconds value into the stream duration in milliseconds. Everything is wrapped in a
 * buffered video/mp4 MediaInfo whose content id is the item's title. Playable items are typed as
 * TV shows and carry custom data; other items are typed as movies with null custom data.
 */
package app.cast;

import app.download.DownloadItem;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import axis.log.LogManager;

public class CastMediaInfoBuilder {
    public static final String TAG = "m";

    public static MediaInfo buildMediaInfo(DownloadItem download) {

        MediaMetadata movieMetadata = new MediaMetadata(
                download.isPlayable() ? MediaMetadata.MEDIA_TYPE_TV_SHOW : MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString("item_id", download.getKey());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, download.getItemId());

        String backgroundImage = download.getBackgroundImage();
        String foregroundImage = download.getForegroundImage();
        String thumbnailImage = download.getThumbnailImage();

        // Images are added only when a background exists, even if foreground or thumbnail are set.
        // The list is then background, then foreground (or the background again when there is
        // none), then the thumbnail if present, so it always holds two or three entries.
        if (backgroundImage != null) {
            movieMetadata.addImage(new WebImage(Uri.parse(backgroundImage)));

            if (foregroundImage != null)
                movieMetadata.addImage(new WebImage(Uri.parse(foregroundImage)));
            else
                movieMetadata.addImage(new WebImage(Uri.parse(backgroundImage)));

            if (thumbnailImage != null)
                movieMetadata.addImage(new WebImage(Uri.parse(thumbnailImage)));
        }

        // Stays null for non-playable items. If put throws, it is left as the empty object and the
        // series title is not set.
        JSONObject customData = null;
        if (download.isPlayable()) {
            try {
                customData = new JSONObject();
                customData.put("description", download.getLabel());

                movieMetadata.putString(MediaMetadata.KEY_SERIES_TITLE, download.getLabel());
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG, "Failed to add description to the json object", e);
            }
        }

        int duration;
        try {
            // For example, 90 seconds becomes 90000 ms. If reading the value throws
            // NullPointerException, the duration falls back to 0 and is logged at debug level.
            duration = (int) TimeUnit.SECONDS.toMillis(download.getSortOrder()); // In milliseconds
        } catch (NullPointerException e) {
            duration = 0;
            LogManager.getDefaultLogger().debug("Null stream duration for item " + download.getItemId());
        }

        return new MediaInfo.Builder(download.getTitle())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(duration)
                .setCustomData(customData)
                .build();
    }
}
