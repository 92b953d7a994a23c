package epgbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.todtv.tod.R;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.epg.list.LinearListAdapter;
import app.model3.ItemSchedule;
import axis.android.sdk.client.base.network.gson.DateTimeTypeAdapter;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.linear.ItemStatus;
import axis.android.sdk.client.linear.LinearUiModel;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.ImageType;
import kotlin.Unit;
import shell.AppHarness;

/** The TV guide page shows the day's channels with what each airs, from the schedules the backend builds. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideJobTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void theGuideListsTheChannelsWithTheirProgrammes() {
        app.launch(null, "/epg");
        List<String> texts = app.texts();
        assertTrue(app.describe(), app.fragments().stream().anyMatch(name -> name.startsWith("app.epg.EpgFragment")));
        assertTrue(app.describe(), texts.contains("Sports 1"));
        // the guide lists from the programme on now, so any of the sports channels' programmes may head it
        List<String> titles = List.of("Morning Kick-off", "Derby Day Live", "Goals of the Week", "Cup Night",
                "Replay Zone", "Court Masters", "Hoops Tonight", "Rally Round-up");
        assertTrue(app.describe(), texts.stream().anyMatch(text -> titles.stream().anyMatch(text::contains)));
    }

    /** A channel page's schedule row says "on now" in place of the times only while its programme is on. */
    @Test
    public void aScheduleRowSaysOnNowOnlyWhileItsProgrammeIsOn() {
        ListItemConfigHelper helper = new ListItemConfigHelper(R.layout.linear_list_item, 300, ImageType.fromString("tile"));
        helper.setRowProperties(new PageEntryProperties(null));
        helper.setTimeFormat("HH:mm");
        LinearListAdapter rows = new LinearListAdapter(helper, model -> Unit.INSTANCE);
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(new FrameLayout(app.application()));
        ItemSchedule slot = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter()).create().fromJson(
                "{\"id\":\"s\",\"startDate\":\"2030-01-01T10:00:00Z\",\"endDate\":\"2030-01-01T11:00:00Z\",\"item\":{\"id\":\"p\",\"title\":\"Cup Night\"}}",
                ItemSchedule.class);
        String onNow = app.application().getString(R.string.txt_on_now);

        rows.onBindViewHolder(new LinearUiModel(slot.getItem(), slot, new ItemStatus.ONGOING(50)), 0, row, Collections.emptyList());
        assertTrue(AppHarness.texts(row.itemView).toString(), AppHarness.texts(row.itemView).contains(onNow));
        // the same row, recycled for a later programme
        rows.onBindViewHolder(new LinearUiModel(slot.getItem(), slot, ItemStatus.UPCOMING.INSTANCE), 0, row, Collections.emptyList());
        assertFalse(AppHarness.texts(row.itemView).toString(), AppHarness.texts(row.itemView).contains(onNow));
    }
}
