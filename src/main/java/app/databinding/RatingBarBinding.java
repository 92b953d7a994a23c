/*
 * Abstract base binding exposing a Space and an AxisRatingBar. RatingPopoverBinding supplies both
 * from its layout, and TalreRixBinding holds one as its nested ratingBar.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import axis.android.sdk.uicomponents.widget.AxisRatingBar;

public abstract class RatingBarBinding extends ViewDataBinding {

    public final AxisRatingBar ratingBar;

    public final Space spacer;

    protected RatingBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                       Space spacer, AxisRatingBar ratingBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spacer = spacer;
        this.ratingBar = ratingBar;
    }
}
