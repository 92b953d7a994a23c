/*
 * Robolectric tests of the text that list rows show for an item. label() binds an item into a
 * fresh TextView through ItemSummaryBinder, using fixed date and time formats, and reads back the
 * text, or null when the view is not visible. The first test shows the order of precedence: an
 * upcoming date and time when showUpcoming is set, then live, then the badge, then a hidden view.
 * ExtraDetailsBinder joins detail values in key order, dropping empty ones and those a row turns
 * off. The default time zone is changed in one test and restored after each.
 */
package core2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model3.ItemSummary;
import app.resource.ExtraDetailsBinder;
import app.resource.ItemSummaryBinder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

/** The label and details line that the list rows show for an item (upcoming, live, badge; extra details). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListItemLabelRulesTest {

    /**
     * Captured when the instance is built; JUnit builds a new instance per test, so restoreZone
     * always puts back the zone from before that test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static ItemSummary item(String customFields, String badge) {
        // A missing badge is written as JSON null so the field is present but empty.
        return new Gson().fromJson("{\"id\":\"1\",\"badge\":" + (badge == null ? "null" : "\"" + badge + "\"")
                + ",\"customFields\":" + customFields + "}", ItemSummary.class);
    }

    private static String label(ItemSummary item, boolean showUpcoming) {
        TextView view = new TextView(ApplicationProvider.getApplicationContext());
        ListItemConfigHelper helper = new ListItemConfigHelper();
        helper.setDateFormat("dd/MM");
        helper.setTimeFormat("HH:mm");
        ItemSummaryBinder.INSTANCE.bindSummary(view, item, helper, showUpcoming);
        // A hidden view counts as no label, which tells "nothing shown" apart from empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void upcomingWithItsIndicatorBeatsLiveWhichBeatsTheBadge() {
        // UTC makes 18:30Z print as 18:30 whatever zone the host runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        String both = "{\"isUpcoming\":true,\"date\":\"2024-05-01T18:30:00Z\",\"isLive\":true}";

        // With dd/MM and HH:mm, 2024-05-01T18:30Z becomes 01/05 and 18:30, joined by a bullet;
        // this wins over both live and the badge.
        assertEquals("01/05 • 18:30", label(item(both, "NEW"), true));
        // Without showUpcoming, the live flag wins over the badge.
        assertEquals("LIVE", label(item(both, "NEW"), false));
        assertEquals("NEW", label(item("{}", "NEW"), true));
        // With no flags and no badge, the view is hidden and label() returns null.
        assertEquals(null, label(item("{}", null), true));
    }

    @Test
    public void theDetailsLineJoinsTheEnabledNonEmptyDetailsInOrder() {
        PageEntryProperties details = new PageEntryProperties(new Gson().fromJson(
                "{\"extraDetails1\":\"Football\",\"extraDetails2\":\"Round 3\",\"extraDetails3\":\"\"}", Object.class));
        // Row settings that switch off the second detail.
        PageEntryProperties row = new PageEntryProperties(new Gson().fromJson("{\"toggleExtraDetails2\":false}", Object.class));

        List<PropertyKey> keys = Arrays.asList(PropertyKey.EXTRA_DETAILS_1, PropertyKey.EXTRA_DETAILS_2, PropertyKey.EXTRA_DETAILS_3);

        // With no row settings every key counts; the empty third value is dropped, so no trailing
        // separator appears.
        assertEquals("Football | Round 3", ExtraDetailsBinder.INSTANCE.buildDetailsLine(details, " | ", null, keys));
        // The row turns off Round 3, leaving only Football and no separator.
        assertEquals("Football", ExtraDetailsBinder.INSTANCE.buildDetailsLine(details, " | ", row, keys));
    }
}
