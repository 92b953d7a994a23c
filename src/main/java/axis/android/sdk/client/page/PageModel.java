package axis.android.sdk.client.page;

import androidx.core.util.Pair;

import app.functional.CursorResource;
import app.model3.Page;
import app.payload.ChannelDetails;

import axis.android.sdk.client.config.ConfigModel;

import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The pages the user has moved through: a stack of routes with the current one on top, the pages
 * loaded for them by path, the watch routes that carry playback requests, and the entry contexts
 * that analytics reads. Each change of page is announced on the update action with the path.
 */
public class PageModel {

    public enum Action {
        /**
         * A dynamic page was pushed on the route stack.
         */
        PAGE_CHANGED,
        /**
         * A static page (account, settings, downloads) was pushed on the route stack.
         */
        STATIC_PAGE_CHANGED,
        /**
         * A watch route with a playback request was stored under the path.
         */
        WATCH_PAGE_CHANGED,
        /**
         * A downloaded item is to be played offline; the item id comes in place of the path.
         */
        OFFLINE_PLAYBACK
    }

    private final PublishRelay<Pair<Action, String>> updateAction = PublishRelay.create();
    private final Deque<PageRoute> pageRouteStack = new ArrayDeque<>();
    private final Map<String, Page> pageCache = new HashMap<>();
    private final Map<String, PageRoute> watchPageRoutes = new HashMap<>();
    private final Deque<ChannelDetails> entryContextStack = new ArrayDeque<>();

    public PageModel(ConfigModel configModel) {
    }

    public PublishRelay<Pair<Action, String>> getUpdateAction() {
        return updateAction;
    }

    /**
     * The current route; null before the first page.
     */
    public PageRoute getPageRoute() {
        return pageRouteStack.peek();
    }

    /**
     * A root route replaces the whole stack.
     */
    public void pushPageRoute(PageRoute pageRoute, Action action) {
        if (pageRoute.isRoot()) {
            pageRouteStack.clear();
        }
        pageRouteStack.push(pageRoute);
        updateAction.accept(Pair.create(action, pageRoute.getPath()));
    }

    public void popPageRouteStack() {
        pageRouteStack.poll();
    }

    public boolean isPageRouteStackEmpty() {
        return pageRouteStack.isEmpty();
    }

    public Page getPage(PageRoute pageRoute) {
        return pageRoute != null ? getPage(pageRoute.getPath()) : null;
    }

    public Page getPage(String path) {
        return pageCache.get(path);
    }

    public void addPage(String path, Page page) {
        pageCache.put(path, page);
    }

    public void clearPageCache() {
        pageCache.clear();
    }

    public boolean isPageCacheEmpty() {
        return pageCache.isEmpty();
    }

    public void pushWatchPageRoute(PageRoute pageRoute) {
        watchPageRoutes.put(pageRoute.getPath(), pageRoute);
        updateAction.accept(Pair.create(Action.WATCH_PAGE_CHANGED, pageRoute.getPath()));
    }

    public CursorResource<PageRoute> getWatchPageRoute(String path) {
        return new CursorResource<>(watchPageRoutes.get(path));
    }

    /**
     * Asks for offline playback of the downloaded item (MainActivity opens the download player).
     */
    public void pushOfflinePlayback(String itemId, String path, PageRoute pageRoute) {
        updateAction.accept(Pair.create(Action.OFFLINE_PLAYBACK, itemId));
    }

    public void pushEntryContextStack(ChannelDetails entryContext) {
        entryContextStack.push(entryContext);
    }

    /**
     * The entry the user last acted on; null when there is none.
     */
    public ChannelDetails getEntryContext() {
        return entryContextStack.peek();
    }
}
