/*
 * Pairs a PageRoute with a NavEntry in one mutable holder. The constructor takes the route first,
 * and neither the constructor nor the setters check for null.
 */
package axis.android.sdk.client.page;

import app.model3.NavEntry;

public class NavBarPageRoute {

    private NavEntry navEntry;
    private PageRoute pageRoute;

    public NavBarPageRoute(PageRoute pageRoute, NavEntry navEntry) {
        this.pageRoute = pageRoute;
        this.navEntry = navEntry;
    }

    public NavEntry getNavEntry() {
        return navEntry;
    }

    public PageRoute getPageRoute() {
        return pageRoute;
    }

    public void setNavEntry(NavEntry navEntry) {
        this.navEntry = navEntry;
    }

    public void setPageRoute(PageRoute pageRoute) {
        this.pageRoute = pageRoute;
    }
}
