/*
 * Only the two pass-through constructors. The one that takes an AttributeSet lets layout XML
 * inflate the bar.
 */
package axis.android.sdk.uicomponents.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The rating bar of the app's rating layouts.
 */
public class AxisRatingBar extends AppCompatRatingBar {

    public AxisRatingBar(Context context) {
        super(context);
    }

    public AxisRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
