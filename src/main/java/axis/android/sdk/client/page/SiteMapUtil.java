/*
 * Resolves a navigation path or a page key to a PageRoute by scanning a list of PageSummary site
 * map entries. Both public lookups walk the list in order and pass each candidate to
 * getAvailableRoute, stopping at the first entry that yields a route, so list order decides which
 * entry wins. An entry matches either by exact path equality or, when its path holds a "{name}"
 * placeholder, by taking the segment of the incoming path at the placeholder's position,
 * substituting it into the template and comparing the rebuilt string with the path. The class
 * holds no state and is used only through its static methods.
 */
package axis.android.sdk.client.page;

import app.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model3.PageSummary;

import axis.log.LogManager;

public class SiteMapUtil {

    /**
     * The lazy group 1 captures the placeholder name without braces, e.g. "id" from "/movie/{id}".
     */
    private static final String REG_EX = "\\{(.*?)\\}";
    private static final String TAG = SiteMapUtil.class.getSimpleName();

    private SiteMapUtil() {
    }

    /**
     * Returns null for a null entry, an empty path or no match; exact equality is tried first, so
     * a path equal to the template text, braces included, matches without any parameter.
     */
    private static PageRoute getAvailableRoute(PageSummary pageSummary, String path) {
        PageRoute pageRoute = null;
        if (pageSummary != null && !StringUtils.isNullOrEmpty(path)) {
            if (StringUtils.contentEquals(pageSummary.getPath(), path)) {
                pageRoute = new PageRoute(pageSummary, path, null, null, pageSummary.getTemplate());

            } else if (!StringUtils.isNullOrEmpty(pageSummary.getPath())
                    && pageSummary.getPath().contains("{")) {
                Pattern pattern = Pattern.compile(REG_EX);
                Matcher matcher = pattern.matcher(pageSummary.getPath());
                try {
                    if (matcher.find()) {
                        String pathParam = matcher.group(1);
                        // Worked case: template "/movie/{id}" and path "/movie/123" give a brace
                        // index of 7 and a path length minus one of 9, so the value taken is "123"
                        // and the rebuilt "/movie/123" equals the path.
                        if (path.length() - 1 >= pageSummary.getPath().indexOf('{')) {
                            String paramValue = path.substring(pageSummary.getPath().indexOf('{'));
                            // A template such as "/movie/{id}/cast" first takes "123/cast" here
                            // and trims it to "123", so exactly one segment fills the placeholder.
                            if (paramValue.contains("/")) {
                                paramValue = paramValue.substring(0, paramValue.indexOf('/'));
                            }
                            // quoteReplacement stops a '$' or '\' in the value from being read as
                            // a group reference; replaceFirst fills only the first placeholder,
                            // and comparing the whole rebuilt path also rejects paths whose text
                            // before the brace differs from the template.
                            if (StringUtils.contentEquals(path, matcher.replaceFirst(Matcher.quoteReplacement(paramValue)))) {
                                pageRoute = new PageRoute(pageSummary,
                                        path,
                                        pathParam,
                                        paramValue,
                                        pageSummary.getTemplate());
                            }
                        }
                    } else {
                        LogManager.getDefaultLogger().error(TAG, "Could not find a match with the given pattern");
                    }
                } catch (IllegalStateException e) {
                    LogManager.getDefaultLogger().debug(TAG, e.getMessage());
                } catch (StringIndexOutOfBoundsException e) {
                    LogManager.getDefaultLogger().debug(TAG, e.getMessage());
                }
            }
        }
        return pageRoute;
    }

    /**
     * Finds the site map entry that corresponds to the given path
     * and returns a formatted {@link PageRoute} object.
     *
     * @param siteMapList site map entries
     * @param path        to be looked up
     */
    public static PageRoute getPageRoute(List<PageSummary> siteMapList, String path) {
        PageRoute pageRoute = null;
        // A null list logs a warning and returns null; an empty list, or a path that matches no
        // entry, also returns null.
        if (siteMapList != null) {
            for (PageSummary pageSummary : siteMapList) {
                pageRoute = getAvailableRoute(pageSummary, path);
                if (pageRoute != null) {
                    break;
                }
            }
        } else {
            LogManager.getDefaultLogger().warn(TAG, "siteMap can not be null");
        }
        return pageRoute;
    }

    /**
     * Finds the entry whose key equals the given key and resolves it against its own path, so the
     * exact-equality branch applies and the route carries no parameter name or value, even for a
     * template path.
     */
    public static PageRoute getPageRouteFromKey(List<PageSummary> configModel, String key) {
        PageRoute pageRoute = null;
        String siteMapPath;
        if (configModel != null) {
            for (PageSummary pageSummary : configModel) {
                if (StringUtils.contentEquals(pageSummary.getKey(), key)) {
                    siteMapPath = pageSummary.getPath();
                    pageRoute = getAvailableRoute(pageSummary, siteMapPath);
                    // An entry with an empty path yields no route, so the loop goes on to any
                    // later entry with the same key.
                    if (pageRoute != null) {
                        break;
                    }
                }
            }
        } else {
            LogManager.getDefaultLogger().warn(TAG, "configmodel/sitemap can not be null");
        }
        return pageRoute;
    }
}
