/*
 * Runs the pages features end to end through AppHarness. Each test launches the app at a route or
 * a deep link, lets the harness settle pending work, and then reads visible texts or finds views
 * to check what a page shows or what a click leads to. The home tab can stay under a pushed page,
 * so frontPage picks the last visible PageFragment, and front reads texts from that page only.
 * Tall-screen qualifiers such as h3000dp give rows further down a page room to be laid out, so
 * their texts can be read.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.model3.ItemList;
import app.model3.Page;
import app.model3.PageEntry;
import app.page.PageFragment;
import app.page.category.SortOrder;
import app.presenter.factory.DetailPresenterFactory;
import app.presenter.factory.ListPresenterFactory;
import app.sortfilter.SortFilterPageEntry;
import app.playback.params.PlaybackConfig;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListOrderType;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.player.view.DivaPlayerActivity;
import pageentry.base.BaseViewHolder;
import pageentry.viewholders.EditorialEntryFactory;
import shell.AppHarness;

/** The pages jobs, each from the program's start with a saved page route, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
    @Rule
    public AppHarness app = new AppHarness();

    private List<String> open(String route) {
        // Launches with no deep link and returns every text the harness collects, not only the
        // front page's.
        app.launch(null, route);
        return app.texts();
    }

    /** The page in front (the last page shown), without the home tab under it. */
    private View frontPage() {
        Fragment page = null;
        // page is overwritten on each match, so the later of several visible PageFragments is
        // kept. The assertion fails with the fragment names if none is visible.
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && fragment.isVisible()) {
                page = fragment;
            }
        }
        assertNotNull(app.fragments().toString(), page);
        return page.getView();
    }

    private List<String> front() {
        return AppHarness.texts(frontPage());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first, checking a view before its children, and returns the first
        // view of the type or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares the whole text, so a view whose text only contains the string
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void aCategoryPageShowsItsRowsAndTheirItems() {
        // The texts come from the whole screen, so rows from any attached page count.
        List<String> texts = open("/sports");

        assertTrue(texts.toString(), texts.contains("Live now"));
        assertTrue(texts.toString(), texts.contains("Derby Night"));
        assertTrue(texts.toString(), texts.contains("Competitions"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void aSubCategoryPageShowsItsHeroImageAndTextRows() {
        app.launch(null, "/highlights");
        List<String> page = front();

        // The sub-category page is recognised by its fragment's class name in the harness's list.
        assertTrue(app.fragments().toString(), app.fragments().toString().contains("BeinH5Fragment"));
        assertTrue(page.toString(), page.contains("Derby week"));
        assertTrue(page.toString(), page.contains("The stories of the round"));
        assertTrue(page.toString(), page.contains("All matches"));
    }

    @Test
    public void theHeroCarouselShowsItsFirstItem() {
        List<String> texts = open("/movies");

        assertTrue(texts.toString(), texts.contains("Lions v Eagles"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void aShowPageListsEachSeasonsEpisodesAndAnEpisodeOpensFromItsLink() {
        app.launch(null, "/show/s1");
        List<String> show = front();
        assertTrue(show.toString(), show.contains("Road to the Final"));
        assertTrue(show.toString(), show.contains("1. Part 1"));
        assertTrue(show.toString(), show.contains("45 minutes"));

        // The season picker is the first Spinner on the front page, one entry per season.
        Spinner seasons = find(frontPage(), Spinner.class);
        assertEquals(2, seasons.getCount());
        seasons.setSelection(1);
        app.settle();
        // Choosing the second season is expected to move the episode pager to page 1.
        assertEquals(1, find(frontPage(), ViewPager.class).getCurrentItem());

        // The deep link opens the episode in the running app, and its page states how many seasons
        // the show has.
        app.launch(Uri.parse("tod://episode/s1-2-e2"));
        List<String> episode = front();
        assertTrue(episode.toString(), episode.contains("Episode 2"));
        assertTrue(episode.toString(), episode.contains("2 seasons"));
    }

    @Test
    public void aFilmPageShowsItsRunningTimeAndTrailer() {
        app.launch(null, "/movie/m1");
        List<String> film = front();

        // The film page shows the running time in minutes and names the trailer after the film.
        assertTrue(film.toString(), film.contains("102 minutes"));
        assertTrue(film.toString(), film.contains("The Long Run: trailer"));
    }

    @Test
    public void aMatchPageNamesItsStage() {
        app.launch(null, "/event/ev4");

        assertTrue(front().toString(), front().contains("Round 1"));
    }

    /** Types into the search view, then waits out the second that the search lets pass after the last key. */
    private void type(SearchView search, String text, boolean submit) throws InterruptedException {
        // With submit true the query is also submitted. Sleeping 1.1 s lets the one-second wait
        // pass, and settle then runs the delivered results.
        search.setQuery(text, submit);
        Thread.sleep(1100);
        app.settle();
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void searchAnswersEachQueryAndOffersTheRecentOnes() throws InterruptedException {
        Activity screen = app.launch(null, "/search");
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        assertNotNull(app.fragments().toString(), search);

        // A query with no matches shows the no-results message quoting the query.
        type(search, "zzzq", true);
        assertTrue(front().toString(), front().contains("No results for \"zzzq\""));

        type(search, "national cup", true);
        List<String> found = front();
        assertTrue(found.toString(), found.contains("Cup Final"));
        assertTrue(found.toString(), found.contains("Wanderers v Town"));
        // No result may show the word null in place of a missing field.
        assertFalse(found.toString(), found.toString().contains("null"));
        assertFalse(found.toString(), found.contains("No results for \"zzzq\""));

        // Clearing the query removes the previous results.
        type(search, "", true);
        assertFalse(front().toString(), front().contains("Wanderers v Town"));

        type(search, "n", false);
        // Both earlier submitted queries are listed, including zzzq, which has no n, so the recent
        // list is not narrowed by the typed letter.
        assertTrue(front().toString(), front().containsAll(Arrays.asList("national cup", "zzzq")));
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void thePersonalizationPagesListTheSportsAndTheAccountPageShowsThePicks() {
        // Before sign-in the sports personalization page already lists the sports.
        List<String> texts = open("/personalizationsports");

        assertTrue(texts.toString(), texts.contains("Football"));
        assertTrue(texts.toString(), texts.contains("Motorsport"));

        // After signing in, the page is opened again through the page actions, so the picks are
        // made as that account.
        ContentActions content = app.signIn("viewer@example.com", "secret123");
        content.getPageActions().changePage("/personalizationsports", false);
        app.settle();
        app.click("Football");
        app.click("Motorsport");
        app.click("Next");
        // After Next the competitions page fills the page container, and its first row is clicked
        // by position rather than by text.
        Fragment competitions = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.page_container);
        ((RecyclerView) competitions.requireView().findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.click("Start watching");

        texts = app.texts();
        // On the account page the five texts just before the last Edit favourites are the
        // competitions heading with its pick, then the genres heading with both sports, in that
        // order. edit > 5 keeps subList's start index in range.
        int edit = texts.lastIndexOf("Edit favourites");
        assertTrue(app.describe(), edit > 5);
        assertEquals(List.of("Competitions", "Premier Division", "Genres and sports", "Football", "Motorsport"), texts.subList(edit - 5, edit));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void anEditorialRowAlignsItsImageAndOpensItsLink() {
        app.launch(null, "/movies");
        // The hero is taken from the editorial text's parent, so it is that row's image and not
        // another img_hero on the page.
        View hero = ((View) findText(frontPage(), "Six films, one weekend").getParent()).findViewById(R.id.img_hero);

        // The alignment rule is set on the image's params only when its parent is a RelativeLayout.
        assertTrue(((RelativeLayout.LayoutParams) hero.getLayoutParams()).getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0);
        // The ED4 row beside it binds (its text container's params are cast to RelativeLayout's).
        assertTrue(front().toString(), front().contains("A late train, a long night"));
        // Clicking the image opens its link, the film page with its running time.
        hero.performClick();
        app.settle();
        assertTrue(front().toString(), front().contains("102 minutes"));
    }

    @Test
    public void aFilteredRowAsksForTheLatestAdditionsNewestFirst() {
        Activity screen = app.launch(null, "/movies");
        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        // A CS1 entry with an empty list is enough to build the filtered presenter;
        // createListParams is then called directly with no filter.
        PageEntry entry = new PageEntry().withTemplate("CS1");
        entry.setList(new ItemList());
        SortFilterPageEntry row = new ListPresenterFactory(content, null).createFilteredPresenter(screen, new Page(), entry);

        // LATEST_ADDED maps to descending order, and OLDEST_ADDED to ascending.
        assertEquals(ListOrderType.DESCENDING, row.createListParams(null, SortOrder.LATEST_ADDED).getOrder());
        assertEquals(ListOrderType.ASCENDING, row.createListParams(null, SortOrder.OLDEST_ADDED).getOrder());
    }

    @Test
    public void aWebPageLoadsItsAddressInAWebView() {
        Activity screen = app.launch(null, "/help");
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);

        assertNotNull(app.fragments().toString(), web);
        // The help route hosts a WebView whose loaded address contains the help page's path.
        assertTrue(web.getUrl(), web.getUrl().contains("/web/help.html"));
    }

    @Test
    public void theHighlightsPickerOfAnOnDemandMatchHandsItsChoiceToThePlayer() {
        Activity home = app.launch(null);
        // The watch button belongs to the named on-demand match on the home page.
        View watch = AppHarness.watchButtonOf(home.getWindow().getDecorView(), "Lions v Eagles");
        assertNotNull(app.describe(), watch);

        watch.performClick();
        app.settle();
        assertNotNull(app.describe(), app.dialog());
        // Picks the short option in the highlights dialog.
        app.dialog().findViewById(R.id.item_short).performClick();

        // settle returns the activity now in front, which is expected to be the player.
        Activity player = app.settle();
        assertTrue(app.describe(), player instanceof DivaPlayerActivity);
        // The choice reaches the player as the highlight mode of the parcelled config under
        // diva_params.
        PlaybackConfig config = player.getIntent().getParcelableExtra("diva_params");
        assertEquals("short", config.getHighLightMode());
    }

    @Test
    public void theHighlightsPickerClosesWhenItsScreenIsRecreated() {
        Activity home = app.launch(null);
        AppHarness.watchButtonOf(home.getWindow().getDecorView(), "Lions v Eagles").performClick();
        app.settle();
        assertNotNull(app.describe(), app.dialog());

        // Recreating the home activity must not restore the highlights dialog's fragment.
        app.controller(home).recreate();
        app.settle();
        assertFalse(app.fragments().toString(), app.fragments().toString().contains("InstantHighlightsFragment"));
    }

    @Test
    public void aPromoEditorialRowBindsItsHeroImage() {
        FragmentActivity home = (FragmentActivity) app.launch(null);
        // The promo entry is built in code, with a wallpaper image and the width-percentage custom
        // field.
        PageEntry entry = new PageEntry().withId("promo").withTemplate("BEINPED1")
                .withImages(java.util.Map.of("wallpaper", "/images/movie.png"))
                .withCustomFields(java.util.Map.of("imageWidth", "width-percentage"));
        // The home activity's first fragment serves as the row's host.
        BaseViewHolder row = new EditorialEntryFactory(new DetailPresenterFactory(((BeinApplication) app.application()).getContentActions()))
                .createViewHolder(new FrameLayout(home), home.getSupportFragmentManager().getFragments().get(0), new Page(), entry);
        // At a width percentage the hero's margins are set on its parent's RelativeLayout params.
        row.bind(entry);
        // After binding, the image container is visible.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.img_bein_image_container).getVisibility());
    }

    @Test
    public void anErrorPostedOnTheBusIsShownInADialog() {
        app.launch(null, "/sports");

        // An error posted on the global event bus reaches the front activity, which shows it in a
        // dialog once work has settled.
        RxEventBus.getInstance().postShowErrorEvent("The list could not be loaded");
        app.settle();

        assertNotNull(app.dialog());
        assertTrue(app.texts().toString(), app.texts().contains("The list could not be loaded"));
    }
}
