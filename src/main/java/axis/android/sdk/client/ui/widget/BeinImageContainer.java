/*
 * Adds three calls on the inherited gradientView: give it a background drawable, show it, or hide
 * it.
 */
package axis.android.sdk.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An image container whose gradient overlay can be given a drawable and shown or hidden.
 */
public class BeinImageContainer extends ImageContainer {

    public BeinImageContainer(Context context) {
        super(context);
    }

    public BeinImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientView(int drawableRes) {
        // Each of the three calls does nothing while gradientView is null, so callers need not
        // check first.
        if (gradientView != null) {
            gradientView.setBackgroundResource(drawableRes);
        }
    }

    public void showGradientView() {
        if (gradientView != null) {
            gradientView.setVisibility(View.VISIBLE);
        }
    }

    public void hideGradientView() {
        if (gradientView != null) {
            // GONE rather than INVISIBLE, so the hidden overlay takes no space in layout.
            gradientView.setVisibility(View.GONE);
        }
    }
}
