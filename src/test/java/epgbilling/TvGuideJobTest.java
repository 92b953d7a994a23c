package epgbilling;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.AppHarness;

/** J07: the TV guide page shows the day's channels with what each airs, from the schedules the backend builds. */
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
        // Sports 2 airs Court Masters from midnight; the day list starts with it
        assertTrue(app.describe(), texts.stream().anyMatch(text -> text.contains("Court Masters")
                || text.contains("Derby Day Live") || text.contains("Cup Night")));
    }
}
