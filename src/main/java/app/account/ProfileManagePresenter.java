/*
 * Builds the profile-management list and routes clicks on it. Existing profiles become edit
 * entries, and a create entry is appended only when the current profile is primary. Clicks act
 * only for the primary profile. An enabled edit entry is pushed onto a PIN-request relay, and
 * verifyPinForProfile then checks the PIN and opens the edit page on success. Navigation to the
 * create or edit page is followed by a static page-view browse event.
 */
package app.account;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;

import com.todtv.tod.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.events2.BrowseEvent;

import app.device.ItemEntry;
import app.device.PagedEntries;
import app.mapper.ContentMapper;
import app.model3.Page;
import app.model3.PageEntry;

public class ProfileManagePresenter extends BaseAccountPresenter {

    /**
     * Kept here because the base class's analytics field is private; both are read from the same
     * contentActions.
     */
    private final AnalyticsActions analyticsActions;
    /**
     * A PublishRelay replays nothing, so an edit click emitted before anyone subscribes to
     * observePinRequests is lost.
     */
    private final com.jakewharton.rxrelay2.PublishRelay<ItemEntry> pinRequests = com.jakewharton.rxrelay2.PublishRelay.create();

    public ProfileManagePresenter(Page page, PageEntry pageEntry, ContentActions contentActions, AccountContentHelper accountContentHelper) {
        super(page, pageEntry, contentActions, accountContentHelper);
        analyticsActions = contentActions.getAnalyticsActions();
    }

    private List<ItemEntry> loadProfileItems() {
        List<ItemEntry> items = ContentMapper.toContentItems(accountContentHelper.getProfiles(),
                accountContentHelper.getPrimaryProfileId(), ItemEntry.EditMode.EDIT);

        // Example: a primary profile on an account with two profiles gets three entries, with
        // CREATE last.
        if (accountContentHelper.isCurrentProfilePrimary()) {
            items.add(new ItemEntry(ItemEntry.EditMode.CREATE));
        }
        return items;
    }

    public PagedEntries getProfileListModel() {
        // The items are rebuilt from the helper on each call, so the model reflects the profiles
        // as they are at that moment.
        return new PagedEntries(loadProfileItems(), R.layout.create_new_profile_item, R.layout.profile_list_item, this::onProfileClicked);
    }

    public com.jakewharton.rxrelay2.PublishRelay<ItemEntry> observePinRequests() {
        return pinRequests;
    }

    public void onProfileClicked(ItemEntry item) {

        // Clicks made while a non-primary profile is current are ignored entirely.
        if (!accountContentHelper.isCurrentProfilePrimary()) {
            return;
        }

        switch (item.getMode()) {
            case CREATE: {
                navigateToCreateProfile();
                break;
            }
            case EDIT: {
                // An enabled entry needs the PIN first, so it goes to pinRequests; a disabled
                // entry opens the edit page directly.
                if (item.isEnabled()) {
                    pinRequests.accept(item);
                } else {
                    navigateToEditProfile(item);
                }
                break;
            }
            default: {
                // Any mode other than CREATE and EDIT fails fast.
                throw new IllegalStateException("itemClickListener for unknown profile type");
            }
        }
    }

    private void onPinConfirmed(ItemEntry item) throws Exception {
        navigateToEditProfile(item);
    }

    private void reportPinError(Throwable e) {
        analyticsActions.createErrorEvent(new AnalyticsUiModel().page(getPage()).throwable(e));
    }

    public void navigateToCreateProfile() {
        navigateTo("/account/profiles/new");
    }

    public void navigateToEditProfile(ItemEntry item) {
        Map<String, String> metadata = new HashMap<>();
        // The entry's title serves as the profile id, both here and in verifyPinForProfile.
        metadata.put("profile_id", item.getTitle());
        // navigates and report an analytics browse event
        getPageActions().changePage("/account/profiles/edit", false, metadata);
        analyticsActions.createBrowseEvent(
                BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC,
                new AnalyticsUiModel().pageRoute(getPageRoute("/account/profiles/edit"))
        );
    }

    public io.reactivex.Completable verifyPinForProfile(String pin, ItemEntry item) {
        // Navigation happens only on completion. A rejected PIN is reported as an analytics error
        // and still reaches the subscriber.
        return accountContentHelper.validatePin(pin, item.getTitle())
                .doOnError(this::reportPinError)
                .doOnComplete(() -> onPinConfirmed(item));
    }

}
