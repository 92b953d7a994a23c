package playerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.renrovo.divacorelib.models.State;
import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.services.providers.MediaPlayerService;
import com.renrovo.divamobilelib.ui.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import axis.android.sdk.player.view.DivaPlayerActivity;
import shell.AppHarness;

/**
 * The tracks menu and the end of play from the program's start: in the player, the header's audio and subtitles menu picks
 * the Arabic track and turns the English subtitles on, and the player follows; at the film's end the
 * end-of-play layer shows, and its Replay plays the film again from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksAndEndOfPlayJobTest {
    @Rule
    public AppHarness app = new AppHarness();

    private MediaPlayerService player;

    @Test
    public void theMenuSwitchesAudioAndSubtitlesAndReplayPlaysAgainAtTheEnd() throws InterruptedException {
        app.launch(null);
        AppHarness.watchButtonOf(app.current().getWindow().getDecorView(), "The Long Run").performClick();
        DivaPlayerActivity activity = (DivaPlayerActivity) app.settle();
        PlayerFragment fragment = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlayerFragment.class.getName());
        player = fragment.getDivaEngine().getModules().getMediaPlayerService();
        app.runUntil(1000, () -> player.getState() == State.PLAYING);
        View endOfPlay = activity.findViewById(R.id.end_of_play_layer);
        assertEquals(View.GONE, endOfPlay.getVisibility());

        activity.findViewById(R.id.cc_button).performClick();
        PopupWindow menu = shadowOf(app.application()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu, "Audio");
        click(menu, "Arabic");
        click(menu, "Audio"); // the submenu's header goes back to the menu
        click(menu, "Subtitles");
        click(menu, "English");
        app.runUntil(1000, () -> selected(C.TRACK_TYPE_AUDIO, "ar") && selected(C.TRACK_TYPE_TEXT, "en"));
        menu.dismiss(); // a tap beside the menu

        app.runUntil(1000, () -> endOfPlay.getVisibility() == View.VISIBLE);
        View replay = find(endOfPlay, "Replay");
        assertNotNull(app.describe(), replay);
        while (!replay.isClickable()) {
            replay = (View) replay.getParent();
        }
        replay.performClick();
        app.runUntil(1000, () -> player.getState() == State.PLAYING && player.getCurrentTime() < 1000);
        assertEquals(View.GONE, endOfPlay.getVisibility());
    }

    /** Whether the player plays the track of that type whose language is given. */
    private boolean selected(int type, String language) {
        for (Tracks.Group group : player.basicPlayer.getPlayer().get().getCurrentTracks().getGroups()) {
            if (group.getType() == type && group.isSelected() && language.equals(group.getTrackFormat(0).language)) {
                return true;
            }
        }
        return false;
    }

    private static void click(PopupWindow menu, String text) {
        TextView row = find(menu.getContentView(), text);
        assertNotNull(text, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with that text, or null. */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
