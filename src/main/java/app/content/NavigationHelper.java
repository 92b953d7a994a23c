package app.content;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;

import java.util.List;

import app.model3.NavEntry;
import app.model3.Navigation;

public class NavigationHelper {
    /**
     * Not re-read from ConfigActions after construction; only setNavigation changes it.
     */
    private Navigation navigation;
    private final ConfigActions configActions;
    private final AccountActions accountActions;

    public NavigationHelper(ContentActions contentActions) {
        accountActions = contentActions.getAccountActions();
        navigation = contentActions.getConfigActions().getNavigation();
        configActions = contentActions.getConfigActions();
    }

    public NavEntry getCurrentNavigationEntry() {
        // Unlike the other getters, this one also needs the account to be authorized, which is
        // checked on each call.
        return getNavigation() != null && accountActions.isAuthorized() ? getNavigation().getAccount() : null;
    }

    public String getNavigationTitle() {
        return getNavigation() != null ? getNavigation().getCopyright() : null;
    }

    public NavEntry getNavigationFeatured() {
        return getNavigation() != null ? getNavigation().getFooter() : null;
    }

    public List<NavEntry> getNavigationItems() {
        return getNavigation() != null ? getNavigation().getHeader() : null;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public boolean isDownloadModeEnabled() {
        return configActions.isEnableDownloadMode();
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }
}
