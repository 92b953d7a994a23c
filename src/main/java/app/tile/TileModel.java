/*
 * Base data for a tile: the item summary, title, position, image type, enabled and featured flags,
 * an item limit and a relay of profile actions. All fields are final and set once by the
 * constructor. Subclasses extend equals and hashCode by calling these versions.
 */
package app.tile;

import app.model3.ItemSummary;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.util.image.ImageType;

import com.jakewharton.rxrelay2.BehaviorRelay;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class TileModel {

    private final ItemSummary account;
    private final String      title;
    private final int         position;
    private final ImageType   imageType;
    private final boolean     enabled;
    private final int         maxItems;
    private final boolean     featured;

    private final BehaviorRelay<ProfileModel.Action> actionRelay;

    public TileModel(ItemSummary account,
                     String title,
                     int position,
                     ImageType imageType,
                     boolean enabled,
                     int maxItems,
                     BehaviorRelay<ProfileModel.Action> actionRelay,
                     boolean featured) {
        this.account = account;
        this.title = title;
        this.position = position;
        this.imageType = imageType;
        this.enabled = enabled;
        this.maxItems = maxItems;
        this.actionRelay = actionRelay;
        this.featured = featured;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public String getTitle() {
        return title;
    }

    public ItemSummary getAccount() {
        return account;
    }

    public int getPosition() {
        return position;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public BehaviorRelay<ProfileModel.Action> getActionRelay() {
        return actionRelay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFeatured() {
        return featured;
    }

    @Override
    public int hashCode() {
        // Leaves title out, matching equals, so tiles that differ only in title hash the same.
        return Objects.hash(account, position, imageType, enabled, maxItems, actionRelay, featured);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any TileModel subclass passes this check, so the comparison does not require the same
        // concrete class.
        if (!(o instanceof TileModel)) return false;
        TileModel that = (TileModel) o;
        return position == that.position &&
               enabled == that.enabled &&
               maxItems == that.maxItems &&
               featured == that.featured &&
               Objects.equals(account, that.account) &&
               Objects.equals(imageType, that.imageType) &&
               Objects.equals(actionRelay, that.actionRelay);
    }
}
