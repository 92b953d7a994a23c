package epgbilling;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
