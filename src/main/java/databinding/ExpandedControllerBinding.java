/*
 * Holds the expanded cast controller's views as public final fields, set once from the array a
 * subclass has filled by view id, so callers reach each view without a lookup.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * Views of the expanded cast controls (layout custom_expanded_controller).
 */
public abstract class ExpandedControllerBinding extends ViewDataBinding {

    public final ImageView backgroundImage;
    public final View backdrop;
    public final View overlay;
    public final ImageButton closeButton;
    public final TextView castTitleText;
    public final MediaRouteButton castButton;
    public final TextView titleText;
    public final TextView descriptionTitleText;
    public final TextView descriptionText;
    public final ProgressBar bufferingIndicator;
    public final View controlsPanel;
    public final ImageButton rewindButton;
    public final ImageButton playButton;
    public final ImageButton pauseButton;
    public final ImageButton stopButton;
    public final SeekBar seekBar;
    public final TextView positionText;

    /**
     * The views come in the order of the fields above, from index 1 of the mapped bindings.
     */
    protected ExpandedControllerBinding(Object bindingComponent, View root, Object[] views) {
        // The 0 tells the base class there are no observable fields to watch.
        super(bindingComponent, root, 0);
        // Each slot is cast to its field's type, so the layout's view under that id must have that
        // type, or a ClassCastException is thrown during construction. Slot 0 is never read here.
        // The indexes must stay in step with the subclass's id table, e.g. 6 for castButton.
        backgroundImage = (ImageView) views[1];
        backdrop = (View) views[2];
        overlay = (View) views[3];
        closeButton = (ImageButton) views[4];
        castTitleText = (TextView) views[5];
        castButton = (MediaRouteButton) views[6];
        titleText = (TextView) views[7];
        descriptionTitleText = (TextView) views[8];
        descriptionText = (TextView) views[9];
        bufferingIndicator = (ProgressBar) views[10];
        controlsPanel = (View) views[11];
        rewindButton = (ImageButton) views[12];
        playButton = (ImageButton) views[13];
        pauseButton = (ImageButton) views[14];
        stopButton = (ImageButton) views[15];
        seekBar = (SeekBar) views[16];
        positionText = (TextView) views[17];
    }
}
