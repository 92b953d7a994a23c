/*
 * Abstract base binding for the end-board layout, holding ten views and two nested bindings,
 * countdownPanel and ratingBar, as public final fields. FullTalreRixBinding fills them from its
 * mapped slots, and VideoPlayerBinding keeps an instance as talreRix. Callers therefore reach the
 * countdown and rating views through the nested fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TalreRixBinding extends ViewDataBinding {

    public final RelativeLayout infoLayout;
    public final ImageView backgroundImage;
    public final LinearLayout actionsLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageButton closeButton;
    public final Button actionButton;
    public final RecyclerView recyclerView;
    public final FrameLayout frame;
    public final ImageView logoImage;
    public final CountdownBinding countdownPanel;
    public final RatingBarBinding ratingBar;

    /**
     * Stores each argument as given. The parameter order differs from the field order, and several
     * arguments share a type, so a swap would still compile; callers must match this list.
     */
    protected TalreRixBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView backgroundImage, ImageView logoImage, CountdownBinding countdownPanel, TextView titleText, RelativeLayout infoLayout, TextView subtitleText, LinearLayout actionsLayout, RecyclerView recyclerView, ImageButton closeButton, FrameLayout frame, RatingBarBinding ratingBar, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.logoImage = logoImage;
        this.countdownPanel = countdownPanel;
        this.titleText = titleText;
        this.infoLayout = infoLayout;
        this.subtitleText = subtitleText;
        this.actionsLayout = actionsLayout;
        this.recyclerView = recyclerView;
        this.closeButton = closeButton;
        this.frame = frame;
        this.ratingBar = ratingBar;
        this.actionButton = actionButton;
    }
}
