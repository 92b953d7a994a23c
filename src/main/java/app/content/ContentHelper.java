/*
 * Gives account and profile screens one place to read navigation settings and account state and to
 * start account actions. Most methods delegate to ContentActions, its page and config actions, or
 * AccountContentHelper. The account navigation entry is read only while the user is authorized,
 * and the list type and image type are derived from it on every call. They therefore follow
 * sign-in changes without any caching. Paging defaults, the personal-list check and the
 * partner-authorization rule are decided here.
 */
package app.content;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.ImageType;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import app.config.Platform;
import app.config.PlatformConfig;
import app.dialog.CommonUtils;
import app.mapper.ContentMapper;
import app.model3.ItemList;
import app.model3.MvpdAuth;
import app.model3.NavContent;
import app.model3.NavEntry;
import app.model3.ServiceError;

import io.reactivex.Observable;
import io.reactivex.Single;

public class ContentHelper {
    private final ContentActions contentActions;
    private final PageActions pageActions;
    private final ConfigActions configActions;
    private final AccountContentHelper accountContentHelper;
    /**
     * Fallback image type whenever the current list isn't a personal list or the navigation gives
     * no content.
     */
    public static final ImageType defaultImageType = ImageType.fromString("poster");

    public ContentHelper(
            ContentActions contentActions,
            AccountContentHelper accountContentHelper) {
        this.contentActions = contentActions;
        this.pageActions = contentActions.getPageActions();
        this.configActions = contentActions.getConfigActions();
        this.accountContentHelper = accountContentHelper;
    }

    private boolean isPersonalListType(ListItemType listItemType) {
        return listItemType.equals(ListItemType.BOOKMARKS)
                || listItemType.equals(ListItemType.CONTINUE_WATCHING)
                || listItemType.equals(ListItemType.WATCHED);
    }

    public NavEntry getNavigation() {
        // Reads the config's navigation twice and the auth state on each call; returns null when
        // the navigation is absent or the user isn't authorized.
        return configActions.getNavigation() != null && accountContentHelper.isAuthorized() ? configActions.getNavigation().getAccount() : null;
    }

    public ImageType getImageType() {
        // A BOOKMARKS list whose navigation content names an image type gets that type; any other
        // list type, or no list at all, gets poster.
        return isSupportedListType() ?
                (getNavigation() != null && getNavigation().getContent() != null) ?
                        ImageType.fromString(getNavigation().getContent().getImageType()) : defaultImageType
                : defaultImageType;
    }

    public ListItemType getListItemType() {
        NavEntry navEntry = getNavigation();
        if (navEntry != null) {
            NavContent navContent = navEntry.getContent();
            if (navContent != null && navContent.getList() != null) {
                // The list's item id goes through ListItemType.fromString; null is returned when
                // there is no entry, content or list.
                return ListItemType.fromString(navEntry.getContent().getList().getItemId());
            }
        }
        return null;
    }

    public PublishRelay<AccountModel.Action> getAccountUpdates() {
        return accountContentHelper.getAccountUpdates();
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public ListParams createListParams() {
        // getListItemType() must be non-null here, because its toString() names the list; each
        // request starts at page 1 with 12 items.
        ListParams listParams = new ListParams(getListItemType().toString());
        listParams.setPage(1);
        listParams.setPageSize(12);
        return listParams;
    }

    public BehaviorRelay<ProfileModel.Action> getProfileUpdates() {
        return accountContentHelper.getProfileUpdates();
    }

    public String getProfileUserName() {
        return accountContentHelper.getProfileUserName();
    }

    public String getEncodedProfileUserName() {
        // The profile name is passed through ContentMapper.truncateLabel before it is returned.
        return ContentMapper.truncateLabel(accountContentHelper.getProfileUserName());
    }

    public boolean isSupportedListType() {
        ListItemType listItemType = getListItemType();
        // True only for BOOKMARKS, CONTINUE_WATCHING and WATCHED, and so only while authorized,
        // since the navigation entry needs authorization.
        return listItemType != null && isPersonalListType(listItemType);
    }

    public Observable<ServiceError> initMvpdAuth(MvpdAuth mvpdAuth) {
        return contentActions.getAccountActions().initMvpdAuth(mvpdAuth);
    }

    public boolean isAuthorized() {
        return accountContentHelper.isAuthorized();
    }

    public boolean isGeneralFlagEnabled() {
        // Hands the general config's custom fields to CommonUtils.isBillingEnabled; the config
        // model and its general section must already be present.
        return CommonUtils.INSTANCE.isBillingEnabled(contentActions.getConfigActions().getConfigModel().getGeneral().getCustomFields());
    }

    public boolean isPartnerAuthPending() {
        // Outside HUAWEI, auth is pending when the user is signed out, or signed in without
        // partner authorization; on HUAWEI only signing out counts. So an authorized user without
        // partner authorization is pending on other platforms but not on HUAWEI.
        return (PlatformConfig.defaultPlatform != Platform.HUAWEI && ((!isAuthorized()) || (isAuthorized() && !contentActions.getAccountActions().isPartnerAuthorization()))) || (PlatformConfig.defaultPlatform == Platform.HUAWEI && !this.isAuthorized());
    }

    public boolean isSwitchProfileAvailable() {
        return accountContentHelper.isSwitchProfileAvailable();
    }

    public Single<ItemList> resolveItemList(ListParams listParams) {
        // Uses the list type current at call time, so the result follows the navigation and auth
        // state of that moment.
        return accountContentHelper.resolveItemList(getListItemType(), listParams);
    }

    public void openPage(String pageId) {
        pageActions.changePage(pageId, false);
    }

    public void requestAccountCreation() {
        contentActions.getAccountActions().requestCreateAccount();
    }

    public void requestSignIn() {
        accountContentHelper.requestSignIn();
    }

    public void requestSignOut() {
        contentActions.getAccountActions().requestSignOut();
    }

    public void requestSwitchProfile() {
        accountContentHelper.requestSwitchProfile();
    }
}
