/*
 * Holds the client-side state of the current profile: its ProfileDetail, the account devices, the
 * favourites and two page caches for the continue-watching and watched lists. Bookmark, rating and
 * watched changes are written into the maps returned by the current ProfileDetail. Each such
 * change emits an Action on a BehaviorRelay, so a new subscriber first receives the latest action.
 * Changes to watched data clear both page caches, which makes the lists fetch again. Only the
 * favourites setter and the profile getter and setter are synchronized.
 */
package axis.android.sdk.client.account.profile;

import android.util.SparseArray;

import com.jakewharton.rxrelay2.BehaviorRelay;

import app.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import app.model3.AccountDevices;
import app.model3.BeinUserFavourites;
import app.model3.Bookmark;
import app.model3.ProfileDetail;
import app.model3.UserRating;
import app.model3.Watched;
import app.model3.ItemList;

import app.functional.CursorResource;

import io.reactivex.Observable;

public class ProfileModel {

    /**
     * Keyed by page index. A page that was never stored comes back from get as null.
     */
    private final SparseArray<ItemList> continueWatchingPageCache = new SparseArray<>();
    private final SparseArray<ItemList> watchedPageCache = new SparseArray<>();
    private ProfileDetail currentProfile;
    private AccountDevices accountDevices;
    private BeinUserFavourites beinUserFavourites;
    private final BehaviorRelay<Action> updateAction = BehaviorRelay.create();


    /**
     * With no current profile an empty map is returned instead of null.
     */
    public Map<String, DateTime> getBookmarked() {
        return currentProfile != null ? currentProfile.getBookmarked() : Collections.emptyMap();
    }

    private Map<String, Integer> getRated() {
        return currentProfile != null ? currentProfile.getRated() : Collections.emptyMap();
    }

    /**
     * Both caches are cleared together because a watched change can alter either list.
     */
    private void inValidateCwCache() {
        continueWatchingPageCache.clear();
        watchedPageCache.clear();
    }

    public enum Action {
        BOOKMARK_ADD,
        BOOKMARK_REMOVE,
        RATED,
        CURRENT_PROFILE_UPDATED,
        WATCHED,
        WATCHED_TRAILER,
        CONTINUE_WATCH_REMOVE,
    }


    public synchronized void addBeinUserFavourites(BeinUserFavourites beinUserFavourites) {
        this.beinUserFavourites = beinUserFavourites;
    }

    public void addBookmark(Bookmark bookmark) {
        getBookmarked().put(bookmark.getItemId(), bookmark.getCreationDate());
        updateAction.accept(Action.BOOKMARK_ADD);
    }

    /**
     * The trailer flag only chooses which action is emitted. The caches are cleared in both cases.
     */
    public void addWatched(Watched watched, boolean isTrailerItem) {
        getWatched().put(watched.getItemId(), watched);
        inValidateCwCache();
        updateAction.accept(
                isTrailerItem ? Action.WATCHED_TRAILER : Action.WATCHED
        );
    }

    /**
     * Favourites are left in place here. The cleared fields are filled again through setProfile or
     * updateProfile and setAccountDevices.
     */
    public void clearCache() {
        currentProfile = null;
        accountDevices = null;
        inValidateCwCache();
    }

    public AccountDevices getAccountDevices() {
        return accountDevices;
    }

    public BeinUserFavourites getBeinUserFavourites() {
        return beinUserFavourites;
    }

    public Observable<CursorResource<ItemList>> getContinueWatchingPageCache(Integer pageIndex) {
        return Observable
                .just(new CursorResource<>(continueWatchingPageCache.get(pageIndex)));
    }

    /**
     * Returns -1 when the devices or the deregistration window are unknown, for example after
     * clearCache.
     */
    public int getDeviceDeregistrationsRemaining() {
        if (accountDevices == null
                || accountDevices.getDeregistrationWindow() == null) {
            return -1;
        }
        return accountDevices.getDeregistrationWindow().getRemaining().intValue();
    }

    /**
     * Remaining slots are the maximum minus the current count: a maximum of 5 with 3 registered
     * devices gives 2. Returns -1 when no device list is held.
     */
    public int getDeviceRegistrationsRemaining() {
        if (accountDevices == null) {
            return -1;
        }
        return accountDevices.getMaxRegistered().intValue() - accountDevices.getDevices().size();
    }

    /**
     * Unlike getProfileName, this getter and the colour and id getters below require a current
     * profile to be set.
     */
    public boolean getPinEnabled() {
        return currentProfile.getPinEnabled();
    }

    public synchronized ProfileDetail getProfile() {
        return currentProfile;
    }

    public String getProfileColor() {
        return currentProfile.getColor();
    }

    public String getProfileId() {
        return currentProfile.getProfileId();
    }

    public String getProfileName() {
        if (currentProfile != null) {
            return currentProfile.getProfileName();
        } else return null;
    }

    /**
     * Items without a stored rating give 0.
     */
    public Integer getRating(String itemId) {
        return getRated() != null && getRated().containsKey(itemId)
                ? getRated().get(itemId) : 0;
    }

    public DateTime getRegistrationWindowRemaining() {
        if (accountDevices == null
                || accountDevices.getDeregistrationWindow() == null) {
            return null;
        }
        return accountDevices.getDeregistrationWindow().getEndDate();
    }

    /**
     * Returns the position stored in the item's Watched entry, or -1 when the item has no entry or
     * the entry has no position.
     */
    public int getResumePoint(String itemId) {
        Map<String, Watched> watched = getWatched();
        return watched.containsKey(itemId) && watched.get(itemId).getPosition() != null ?
                watched.get(itemId).getPosition() : -1;
    }

    public List<String> getSegments() {
        return currentProfile != null ? currentProfile.getSegments() : Collections.emptyList();

    }

    /**
     * The relay itself is handed out, so holders can both observe actions and push new ones.
     */
    public BehaviorRelay<Action> getUpdateAction() {
        return updateAction;
    }

    public Map<String, Watched> getWatched() {
        return currentProfile != null ? currentProfile.getWatched() : Collections.emptyMap();
    }

    public Watched getWatchedForItem(String itemId) {
        return getWatched().get(itemId);
    }

    public Observable<CursorResource<ItemList>> getWatchedPageCache(Integer pageIndex) {
        return Observable
                .just(new CursorResource<>(watchedPageCache.get(pageIndex)));
    }

    public boolean isBookmarked(String itemId) {
        return getBookmarked() != null && getBookmarked().containsKey(itemId);
    }

    /**
     * Compares ids with StringUtils.contentEquals, and gives false when no profile is loaded.
     */
    public boolean isCurrentLoggedInProfile(String profileId) {
        return currentProfile != null && StringUtils.contentEquals(currentProfile.getProfileId(), profileId);
    }

    public void rate(UserRating userRating) {
        getRated().put(userRating.getItemId(), userRating.getRating());
        updateAction.accept(Action.RATED);
    }

    public void removeBookmark(String itemId) {
        getBookmarked().remove(itemId);
        updateAction.accept(Action.BOOKMARK_REMOVE);
    }

    public void removeContinueWatching(String itemId) {
        getWatched().remove(itemId);
        inValidateCwCache();
        updateAction.accept(Action.CONTINUE_WATCH_REMOVE);
    }

    public void setAccountDevices(AccountDevices accountDevices) {
        this.accountDevices = accountDevices;
    }

    public synchronized void setProfile(ProfileDetail currentProfile) {
        this.currentProfile = currentProfile;
    }

    public void updateContinueWatchingPageCache(Integer pageIndex, ItemList itemList) {
        this.continueWatchingPageCache.put(pageIndex, itemList);
    }

    /**
     * Clearing first drops the devices and page caches of the previous profile. The action is
     * emitted only after the new profile is in place.
     */
    public void updateProfile(ProfileDetail profileDetail) {
        clearCache();
        setProfile(profileDetail);
        updateAction.accept(Action.CURRENT_PROFILE_UPDATED);
    }

    public void updateWatchedPageCache(Integer pageIndex, ItemList itemList) {
        this.watchedPageCache.put(pageIndex, itemList);
    }
}
