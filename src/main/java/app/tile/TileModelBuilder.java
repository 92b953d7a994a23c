/*
 * Collects tile values through chained with-methods, each of which stores one value and returns
 * the builder, and build then creates a DetailedTileModel from whatever has been set. Unset fields
 * keep Java defaults of null, 0 or false, except maxItems, which starts at 3. The builder can be
 * reused: each build call makes a new model from the current fields.
 */
package app.tile;

import androidx.core.util.Pair;

import app.model3.ItemSummary;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.util.image.ImageType;

import com.jakewharton.rxrelay2.BehaviorRelay;

import java.util.Map;

public class TileModelBuilder {

    private ItemSummary account;
    private String            subtitle;
    private String            title;
    private String            description;
    private int               position;
    private Integer           rating;
    private ImageType         imageType;
    private Map<String, String> metadata;
    private String            imageUrl;
    private boolean           enabled;
    private String            badgeText;
    private String            footer;
    /**
     * Default limit used when withMaxItems is never called.
     */
    private int               maxItems = 3;
    private boolean           selected;
    private Pair<Boolean, Integer>     progress;
    private BehaviorRelay<ProfileModel.Action> actionRelay;
    private boolean            featured;

    /**
     * Each call creates a separate model; later with-calls affect only models built afterwards.
     * The metadata map and progress pair are stored by reference, not copied, so changing them
     * afterwards also shows in models already built.
     */
    public DetailedTileModel build() {
        return new DetailedTileModel(account,
                                     title,
                                     position,
                                     metadata,
                                     imageType,
                                     footer,
                                     imageUrl,
                                     enabled,
                                     badgeText,
                                     subtitle,
                                     maxItems,
                                     selected,
                                     progress,
                                     rating,
                                     actionRelay,
                                     featured,
                                     description);
    }

    public TileModelBuilder withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * A null rating is kept and later reported as 0 by getRatingValue.
     */
    public TileModelBuilder withRating(Integer newRating) {
        this.rating = newRating;
        return this;
    }

    public TileModelBuilder withImageType(ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public TileModelBuilder withMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }

    public TileModelBuilder withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TileModelBuilder withSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public TileModelBuilder withFeatured(boolean featured) {
        this.featured = featured;
        return this;
    }

    public TileModelBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public TileModelBuilder withBadgeText(String badgeText) {
        this.badgeText = badgeText;
        return this;
    }

    public TileModelBuilder withAccount(ItemSummary account) {
        this.account = account;
        return this;
    }

    /**
     * No range check: any int is passed through.
     */
    public TileModelBuilder withPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * No range check: any int, including 0 or a negative value, replaces the default of 3.
     */
    public TileModelBuilder withMaxItems(int maxItems) {
        this.maxItems = maxItems;
        return this;
    }

    public TileModelBuilder withActionRelay(BehaviorRelay<ProfileModel.Action> actionRelay) {
        this.actionRelay = actionRelay;
        return this;
    }

    public TileModelBuilder withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public TileModelBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The pair is stored as given; null leaves the built model without progress.
     */
    public TileModelBuilder withProgress(Pair<Boolean, Integer> progress) {
        this.progress = progress;
        return this;
    }
}
