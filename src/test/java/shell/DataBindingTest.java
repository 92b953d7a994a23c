package shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Data-bound rows inflate through DataBindingUtil's mapper chain: the TV guide's day picker lists its days. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void theGuideDayPickerShowsDataBoundRows() {
        app.launch(null, "/epg");
        View dateButton = app.current().findViewById(R.id.epgDatePickerButton);
        assertNotNull(app.describe(), dateButton);
        dateButton.performClick();
        app.settle();
        Dialog dialog = app.dialog();
        assertNotNull(app.describe(), dialog);
        RecyclerView days = dialog.findViewById(R.id.epgList);
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        assertTrue(app.describe(), days.getChildCount() > 0);
        assertNotNull(DataBindingUtil.getBinding(days.getChildAt(0)));
    }
}
