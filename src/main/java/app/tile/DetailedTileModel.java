/*
 * Extends TileModel with the display fields of a tile: metadata, subtitle, image URL, badge,
 * footer, selection, progress, rating and description. Values are stored as passed, and equality
 * adds all of these fields to the parent's checks. Only progress can change after construction,
 * through setProgress.
 */
package app.tile;

import androidx.core.util.Pair;

import app.model3.ItemSummary;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.util.image.ImageType;

import com.jakewharton.rxrelay2.BehaviorRelay;

import java.util.Map;
import java.util.Objects;

public class DetailedTileModel extends TileModel {

    private Map<String, String> metadata;
    private String              subtitle;
    private String              imageUrl;
    private String              badgeText;
    private String              footer;
    private boolean             selected;
    private String              description;
    /**
     * A pair of a flag and a number; it may be null and is replaced as a whole by setProgress.
     */
    private Pair<Boolean, Integer>       progress;
    /**
     * Nullable; getRatingValue reports null as 0.
     */
    private Integer             rating;

    public DetailedTileModel(ItemSummary account,
                             String title,
                             int position,
                             Map<String, String> metadata,
                             ImageType imageType,
                             String subtitle,
                             String imageUrl,
                             boolean enabled,
                             String badgeText,
                             String footer,
                             int maxItems,
                             boolean selected,
                             Pair<Boolean, Integer> progress,
                             Integer rating,
                             BehaviorRelay<ProfileModel.Action> actionRelay,
                             boolean featured,
                             String description) {
        // The parent stores the shared fields, and this class keeps the rest.
        super(account, title, position, imageType, enabled, maxItems, actionRelay, featured);

        this.metadata = metadata;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.badgeText = badgeText;
        this.footer = footer;
        this.selected = selected;
        this.progress = progress;
        this.rating = rating;
        this.description = description;
    }

    public String getFooter() {
        return footer;
    }

    @SuppressWarnings("WeakerAccess")
    public Integer getRatingValue() {
        // Maps a missing rating to 0, so null and an explicit 0 look the same to callers, though
        // equals still tells them apart.
        return rating != null ? rating : 0;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public Pair<Boolean, Integer> getProgress() {
        return progress;
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with every local field, matching the fields equals compares,
        // including subtitle, which has no getter.
        return Objects.hash(super.hashCode(),
                            metadata,
                            subtitle,
                            imageUrl, badgeText,
                            footer,
                            selected,
                            progress,
                            rating,
                            description);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DetailedTileModel)) return false;
        // The parent check skips title, so two tiles that differ only in title are equal.
        if (!super.equals(o)) return false;
        DetailedTileModel that = (DetailedTileModel) o;
        return selected == that.selected &&
               Objects.equals(metadata, that.metadata) &&
               Objects.equals(subtitle, that.subtitle) &&
               Objects.equals(imageUrl, that.imageUrl) &&
               Objects.equals(badgeText, that.badgeText) &&
               Objects.equals(footer, that.footer) &&
               Objects.equals(progress, that.progress) &&
               Objects.equals(rating, that.rating) &&
               Objects.equals(description, that.description);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Because progress takes part in hashCode and equals, changing it changes both for this
     * instance.
     */
    public void setProgress(Pair<Boolean, Integer> progress) {
        this.progress = progress;
    }
}
