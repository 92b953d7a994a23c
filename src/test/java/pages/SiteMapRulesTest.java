/*
 * Tests how SiteMapUtil resolves a path or a page key against a three-page site map parsed by
 * Gson. "/movies" also fits the "/{section}" page, so the first test shows that an exact path wins
 * over a placeholder. A braced segment matches exactly one path segment, and a key lookup returns
 * the page's own path. A lookup with no match returns null.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model3.PageSummary;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.page.SiteMapUtil;

/** How a path or a page key finds its page in the site map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteMapRulesTest {

    /**
     * The fields are filled by parsing JSON, the same way server data sets them; the values are
     * concatenated unescaped, so none may contain a quote.
     */
    private static PageSummary page(String path, String key, String template) {
        return new Gson().fromJson("{\"path\":\"" + path + "\",\"key\":\"" + key + "\",\"template\":\"" + template + "\"}",
                PageSummary.class);
    }

    /**
     * One exact path, one path with a fixed segment plus a placeholder, and one path that is a
     * single placeholder.
     */
    private final List<PageSummary> siteMap = Arrays.asList(
            page("/movies", "Movies", "Category"),
            page("/movie/{id}", "MovieDetail", "Movie Detail"),
            page("/{section}", "Section", "Sub Category"));

    @Test
    public void anExactPathWinsOverAPlaceholder() {
        PageRoute route = SiteMapUtil.getPageRoute(siteMap, "/movies");

        assertEquals("Category", route.getTemplate());
        assertEquals("/movies", route.getPath());
    }

    @Test
    public void aPlaceholderStandsForOneSegment() {
        PageRoute route = SiteMapUtil.getPageRoute(siteMap, "/movie/m1");

        assertEquals("Movie Detail", route.getTemplate());
        // The route carries the requested path, not the pattern "/movie/{id}".
        assertEquals("/movie/m1", route.getPath());
        // A third segment fits no pattern, so the result is null.
        assertNull(SiteMapUtil.getPageRoute(siteMap, "/movie/m1/extra"));
        // "/sports" matches no exact path, so the one-segment "/{section}" page takes it.
        assertEquals("Sub Category", SiteMapUtil.getPageRoute(siteMap, "/sports").getTemplate());
    }

    @Test
    public void aKeyFindsItsPageByItsOwnPath() {
        assertEquals("/movies", SiteMapUtil.getPageRouteFromKey(siteMap, "Movies").getPath());
        // A key that is absent from the site map gives null.
        assertNull(SiteMapUtil.getPageRouteFromKey(siteMap, "Search"));
    }
}
