package epgbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.DelegationAdapter;
import app.epg.list.FullScheduleAdapter;
import app.linear.epgfilter.AllFilter;
import app.linear.epgfilter.EpgFilterByChannel;
import app.linear.epgfilter.EpgFilterByDate;
import app.linear.epgfilter.FilterItem;
import app.linear.epgfilter.SportFilter;
import app.linear.epgfilter.ValueFilter;
import app.model3.ItemList;
import app.model3.ItemSchedule;
import app.model3.ItemScheduleList;
import app.model3.ItemSummary;
import axis.android.sdk.client.base.network.gson.DateTimeTypeAdapter;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.linear.ItemStatus;
import axis.android.sdk.client.linear.LinearExtensionsKt;
import axis.android.sdk.client.linear.LinearModel;
import axis.android.sdk.client.linear.ScheduleParams;
import schedule.filter.ScheduleFiltersKt;
import kotlin.Unit;
import schedule.filter.ScheduleUtilsKt;

/** The TV guide's day window, its filters and a programme's status. */
public class ScheduleRulesTest {

    /**
     * The DateTime adapter lets the date strings that schedule() puts into JSON become
     * ItemSchedule's DateTime fields.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter()).create();
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @Before
    public void fourHoursEastOfUtc() {
        // A fixed +4 offset makes the later-day window start at 02:00 UTC, which the hour
        // assertions rely on.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Dubai"));
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(zone);
    }

    private ItemSchedule schedule(DateTime start, DateTime end, boolean fake) {
        // The JSON is built by concatenation: DateTime.toString gives ISO-8601 with its offset,
        // and fake becomes the isFake flag.
        return gson.fromJson("{\"id\":\"s\",\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\",\"isFake\":" + fake + "}",
                ItemSchedule.class);
    }

    private static ScheduleParams params(List<String> channels, LocalDate day, app.linear.epgfilter.Filter filter) {
        // The last flag is fixed at true; the later-day case calls buildScheduleParams itself with
        // false to check preventEmptyChannels.
        return ScheduleUtilsKt.buildScheduleParams(channels, day, filter, true);
    }

    @Test
    public void aScheduleAirsTodayUntilItEndsAndAnotherDayWithinThatDaysWindow() {
        DateTime now = DateTime.now();
        LocalDate today = LocalDate.now();
        // A null schedule is never airing.
        assertFalse(ScheduleUtilsKt.isAiringOn(today, null));
        // On today a fake schedule counts even though it ended two hours ago, while a real one
        // counts only if it has not ended yet.
        assertTrue(ScheduleUtilsKt.isAiringOn(today, schedule(now.minusHours(3), now.minusHours(2), true)));
        assertFalse(ScheduleUtilsKt.isAiringOn(today, schedule(now.minusHours(3), now.minusHours(2), false)));
        assertTrue(ScheduleUtilsKt.isAiringOn(today, schedule(now.minusHours(1), now.plusHours(1), false)));

        // another day runs from its local midnight plus six hours (02:00 UTC here) for 24 hours
        LocalDate day = today.plusDays(2);
        // For example, the day's 00:00 +04:00 plus 6 hours is 06:00 local, or 02:00 UTC. A slot
        // one hour after that is inside the window, one ending before it is outside, and one
        // starting 24 hours later is outside.
        DateTime from = day.toDateTimeAtStartOfDay().plusHours(6);
        assertTrue(ScheduleUtilsKt.isAiringOn(day, schedule(from.plusHours(1), from.plusHours(2), false)));
        assertFalse(ScheduleUtilsKt.isAiringOn(day, schedule(from.minusHours(2), from.minusHours(1), false)));
        assertFalse(ScheduleUtilsKt.isAiringOn(day, schedule(from.plusHours(24), from.plusHours(25), false)));
    }

    @Test
    public void theScheduleRequestCoversTheRestOfTodayOrTheWholeChosenDay() {
        ScheduleParams today = params(Arrays.asList("ch-1", "ch-2"), LocalDate.now(), AllFilter.INSTANCE);
        assertEquals(Arrays.asList("ch-1", "ch-2"), today.getChannels().getParams());
        // Today's request starts at the current UTC hour and runs to local midnight. At 15:00
        // local (11:00 UTC) the hour is 11 and the duration 24 - 15 = 9.
        assertEquals(DateTime.now(DateTimeZone.UTC).getHourOfDay(), today.getHour());
        assertEquals(24 - DateTime.now().getHourOfDay(), today.getDuration());

        LocalDate day = LocalDate.now().plusDays(2);
        ScheduleParams later = ScheduleUtilsKt.buildScheduleParams(Collections.singletonList("ch-1"), day, AllFilter.INSTANCE, false);
        assertEquals(day, later.getDate());
        // A later day starts at 2, the UTC hour of local 06:00 in this zone, and lasts 24 hours.
        // With the all filter no channel type or sports tags are set.
        assertEquals(2, later.getHour());
        assertEquals(24, later.getDuration());
        assertFalse(later.getPreventEmptyChannels());
        assertNull(later.getChannelType());
        assertNull(later.getSportsTags());
    }

    @Test
    public void eachPickedFilterNarrowsItsOwnPartOfTheRequest() {
        LocalDate day = LocalDate.now();
        List<String> channels = Arrays.asList("ch-1", "ch-2");
        // A date filter replaces the channel list with its value lower-cased, a sport filter sets
        // the channel type, and a value filter sets lower-cased sports tags.
        assertEquals(Collections.singletonList("ch-movies"), params(channels, day, new EpgFilterByDate("CH-Movies")).getChannels().getParams());
        assertEquals("sport", params(channels, day, SportFilter.INSTANCE).getChannelType());
        assertEquals(Collections.singletonList("football"), params(channels, day, new ValueFilter("Football")).getSportsTags().getParams());
        // A channel filter sets the lower-cased competition tags and keeps the channels that were
        // passed in.
        ScheduleParams competition = params(channels, day, new EpgFilterByChannel("Cup"));
        assertEquals(Collections.singletonList("cup"), competition.getCompetitionsTags().getParams());
        assertEquals(channels, competition.getChannels().getParams());
    }

    @Test
    public void filterListsKeepCategorisedItemsAndPickChannelsByIdAndCompetitionsByTag() {
        // ch-b has empty categories and is dropped from the channel list. ch-a's id becomes its
        // date filter's value, and its customFields tag becomes the competition filter's value.
        ItemList list = gson.fromJson("{\"id\":\"1\",\"items\":["
                + "{\"id\":\"ch-a\",\"title\":\"A\",\"categories\":[\"sport\"],\"customFields\":{\"tag\":\"football\"}},"
                + "{\"id\":\"ch-b\",\"title\":\"B\",\"categories\":[]}]}", ItemList.class);
        List<FilterItem> channels = ScheduleFiltersKt.toChannelItems(list);
        assertEquals(1, channels.size());
        assertEquals("ch-a", ((EpgFilterByDate) channels.get(0).getPayload()).getValue());
        assertEquals("football", ((EpgFilterByChannel) ScheduleFiltersKt.toCompetitionItems(list).get(0).getPayload()).getValue());
    }

    @Test
    public void aProgrammeIsUpcomingOngoingWithItsProgressOrEnded() {
        // The slot is built in the Dubai default zone; only the offsets from start matter.
        DateTime start = new DateTime(2030, 1, 1, 10, 0);
        ItemSchedule slot = schedule(start, start.plusHours(1), false);
        assertEquals(ItemStatus.UPCOMING.INSTANCE, LinearExtensionsKt.getItemStatus(slot, start.minusMinutes(1)));
        // 15 of 60 minutes gives 25. Exactly at the end the slot is still ongoing at 100, and one
        // millisecond later it has ended.
        assertEquals(new ItemStatus.ONGOING(25), LinearExtensionsKt.getItemStatus(slot, start.plusMinutes(15)));
        assertEquals(new ItemStatus.ONGOING(100), LinearExtensionsKt.getItemStatus(slot, start.plusHours(1)));
        assertEquals(ItemStatus.ENDED.INSTANCE, LinearExtensionsKt.getItemStatus(slot, start.plusHours(1).plusMillis(1)));
        assertNull(LinearExtensionsKt.getItemStatus(null, start));
    }

    @Test
    public void aSavedDayIsFoundByTheSameRequestInAnyChannelOrderButNotInAnotherLanguageOrAfterItsTime() throws Exception {
        // The model is built with 200, and the 300 ms sleep near the end is expected to outlast
        // the saved entry.
        LinearModel model = new LinearModel(200);
        List<ItemScheduleList> day = gson.fromJson("[{\"channelId\":\"ch-2\"},{\"channelId\":\"ch-1\"}]",
                new com.google.gson.reflect.TypeToken<List<ItemScheduleList>>() { }.getType());
        LocalDate date = LocalDate.now();
        // The day is saved with a null channel list, while the lookups below pass the channels as
        // a separate argument.
        model.saveScheduleList(date, null, null, 2, 24, "sport", "en", true, day);

        // The lookup lists the channels in another order with ch-1 repeated and still returns the
        // saved list.
        assertEquals(day, model.getScheduleList(date, null, null, 2, 24, Arrays.asList("ch-1", "ch-2", "ch-1"), "sport", "en", true).blockingFirst());
        // A different language misses, as does an empty list where null was saved, or only one of
        // the two channels; each lookup completes empty.
        assertTrue(model.getScheduleList(date, null, null, 2, 24, Arrays.asList("ch-1", "ch-2"), "sport", "ar", true).isEmpty().blockingGet());
        assertTrue(model.getScheduleList(date, Collections.<String>emptyList(), null, 2, 24, Arrays.asList("ch-1", "ch-2"), "sport", "en", true).isEmpty().blockingGet());
        assertTrue(model.getScheduleList(date, null, null, 2, 24, Collections.singletonList("ch-1"), "sport", "en", true).isEmpty().blockingGet());
        Thread.sleep(300);
        // Once the entry's time has passed, the lookup that matched before completes empty.
        assertTrue(model.getScheduleList(date, null, null, 2, 24, Arrays.asList("ch-1", "ch-2"), "sport", "en", true).isEmpty().blockingGet());
    }

    private static ItemSummary channel(String id) {
        // Only the id is set; the adapter case expects two summaries with the same id to count as
        // the same row.
        ItemSummary channel = new ItemSummary();
        channel.setItemId(id);
        return channel;
    }

    @Test
    public void anotherChannelInTheFullScheduleTileIsBoundAgain() {
        // The full-schedule tile is added as a delegate, and setItems is expected to notify only
        // when the row's channel differs.
        DelegationAdapter adapter = new DelegationAdapter();
        adapter.addDelegate(new FullScheduleAdapter(new ListItemConfigHelper(), channel -> Unit.INSTANCE));
        adapter.setItems(Collections.singletonList(channel("ch-1")));
        List<Integer> touched = new ArrayList<>();
        // Both hooks record the start of their range, because a replaced row could be reported as
        // either a change or an insert.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                touched.add(start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                touched.add(start);
            }
        });

        adapter.setItems(Collections.singletonList(channel("ch-1")));
        // A new summary object with the same id produces no notification.
        assertTrue(touched.isEmpty());
        adapter.setItems(Collections.singletonList(channel("ch-2")));
        // A different channel in the only row is reported once, at position 0.
        assertEquals(Collections.singletonList(0), touched);
    }
}
