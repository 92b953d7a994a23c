/*
 * Abstract base binding that holds the views of a countdown panel as public final fields. A
 * concrete subclass such as CountdownPanelBinding resolves the views from the inflated layout and
 * hands them to the constructor, which stores each one as given. TalreRixBinding keeps an instance
 * of this type as its nested countdownPanel binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import axis.android.sdk.uicomponents.widget.CircularCountdown;

public abstract class CountdownBinding extends ViewDataBinding {

    public final LinearLayout buttons;
    public final CircularCountdown countdown;
    public final RelativeLayout countdownContainer;
    public final TextView footerText;
    public final ImageView imageView;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;

    /**
     * The parameters come in a different order from the field declarations, so a subclass must
     * pass views in this argument order; swapping two of the TextViews would still compile but
     * would bind the wrong text.
     */
    protected CountdownBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView titleText, TextView subtitleText, TextView timeText, ImageView imageView, CircularCountdown countdown, RelativeLayout countdownContainer, LinearLayout buttons, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.imageView = imageView;
        this.countdown = countdown;
        this.countdownContainer = countdownContainer;
        this.buttons = buttons;
        this.footerText = footerText;
    }
}
