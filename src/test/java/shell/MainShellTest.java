package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.android.sdk.app.home.ui.MainActivity;

/** The main shell shows the config's navigation in tabs under the toolbar; offline, its offline view and try again. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void showsTheNavigationPagesInTabsUnderTheToolbar() {
        Activity screen = app.launch(null);
        TabLayout tabs = screen.findViewById(R.id.home_nav_tabs);

        assertTrue(screen instanceof MainActivity);
        assertNotNull(((AppCompatActivity) screen).getSupportActionBar());
        assertEquals(4, tabs.getTabCount());
        assertEquals("Sports", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.offline_main_layout).getVisibility());
        // no cast device here, so no cast button
        assertEquals(View.GONE, screen.findViewById(R.id.media_route_button).getVisibility());
    }

    @Test
    public void theToolbarsDrawerShowsTheAccountPanelAndTheNavigation() {
        Activity screen = app.launch(null);
        shadowOf(screen).clickMenuItem(R.id.action_drawer);
        app.animate();

        assertTrue(app.texts().toString(), app.texts().contains(screen.getString(R.string.btn_sign_in)));
        app.click("Sports");
        screen = app.animate();
        assertNotNull(((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.page_container));
        assertTrue(app.texts().toString(), !app.texts().contains(screen.getString(R.string.btn_sign_in)));
    }

    @Test
    public void showsTheOfflineViewAndTriesAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.backend.stop();

        Activity screen = app.launch(null);
        assertTrue(screen instanceof MainActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.offline_main_layout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.backend.restart();
        screen.findViewById(R.id.btn_try_again).performClick();
        screen = app.settle();

        assertTrue(screen instanceof MainActivity);
        assertEquals(View.GONE, screen.findViewById(R.id.offline_main_layout).getVisibility());
        assertEquals(4, ((TabLayout) screen.findViewById(R.id.home_nav_tabs)).getTabCount());
    }
}
