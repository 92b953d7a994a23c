package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.playback.params.PlaybackConfig;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/** The pages jobs, each from the program's start with a saved page route, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
    @Rule
    public AppHarness app = new AppHarness();

    private List<String> open(String route) {
        app.launch(null, route);
        return app.texts();
    }

    private static <T extends View> T find(View view, Class<T> type) {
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

    @Test
    @Config(qualifiers = "h3000dp")
    public void j03aCategoryPageShowsItsRowsAndTheirItems() {
        List<String> texts = open("/sports");

        assertTrue(texts.toString(), texts.contains("Live now"));
        assertTrue(texts.toString(), texts.contains("Derby Night"));
        assertTrue(texts.toString(), texts.contains("Competitions"));
    }

    @Test
    public void j04theHeroCarouselShowsItsFirstItem() {
        List<String> texts = open("/movies");

        assertTrue(texts.toString(), texts.contains("Lions v Eagles"));
    }

    @Test
    public void j05anItemPageShowsTheItemAndItsRelatedRow() {
        List<String> texts = open("/movie/m1");

        assertTrue(texts.toString(), texts.contains("The Long Run"));
        assertTrue(texts.toString(), texts.contains("Harbour Lights"));
    }

    @Test
    public void j06searchFillsTheResultRows() {
        Activity screen = app.launch(null, "/search");
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        assertNotNull(app.fragments().toString(), search);

        search.setQuery("final", true);
        app.settle();

        assertTrue(app.texts().toString(), app.texts().contains("Cup Final"));
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void j17thePersonalizationPagesListTheSportsAndTheAccountPageShowsThePicks() {
        List<String> texts = open("/personalizationsports");

        assertTrue(texts.toString(), texts.contains("Football"));
        assertTrue(texts.toString(), texts.contains("Motorsport"));

        ContentActions content = ((BeinApplication) app.application()).getContentActions();
        content.getAccountActions().signIn(TokenRequestUtils.getCatalogueToken("viewer@example.com", "secret123"))
                .subscribe((profile, error) -> { });
        app.settle();
        content.getPageActions().changePage("/personalizationsports", false);
        app.settle();
        app.click("Football");
        app.click("Next");
        Fragment competitions = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.page_container);
        ((RecyclerView) competitions.requireView().findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.click("Start watching");

        texts = app.texts();
        int edit = texts.lastIndexOf("Edit favourites");
        assertTrue(app.describe(), edit > 4);
        assertEquals(List.of("Competitions", "Premier Division", "Genres and sports", "Football"), texts.subList(edit - 4, edit));
    }

    @Test
    public void j28aWebPageLoadsItsAddressInAWebView() {
        Activity screen = app.launch(null, "/help");
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);

        assertNotNull(app.fragments().toString(), web);
        assertTrue(web.getUrl(), web.getUrl().contains("/web/help.html"));
    }

    @Test
    public void j29theHighlightsPickerOfAnOnDemandMatchHandsItsChoiceToThePlayer() {
        Activity home = app.launch(null);
        View watch = AppHarness.watchButtonOf(home.getWindow().getDecorView(), "Lions v Eagles");
        assertNotNull(app.describe(), watch);

        watch.performClick();
        app.settle();
        assertNotNull(app.describe(), app.dialog());
        app.dialog().findViewById(R.id.item_short).performClick();

        Activity player = app.settle();
        assertTrue(app.describe(), player instanceof DivaPlayerActivity);
        PlaybackConfig config = player.getIntent().getParcelableExtra("diva_params");
        assertEquals("short", config.getHighLightMode());
    }

    @Test
    public void j30anErrorPostedOnTheBusIsShownInADialog() {
        app.launch(null, "/sports");

        RxEventBus.getInstance().postShowErrorEvent("The list could not be loaded");
        app.settle();

        assertNotNull(app.dialog());
        assertTrue(app.texts().toString(), app.texts().contains("The list could not be loaded"));
    }
}
