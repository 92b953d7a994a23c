/*
 * Text view that, after each layout, shifts its left compound drawable upward so it sits by the
 * first line rather than the middle of multi-line text.
 */
package axis.android.sdk.uicomponents.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StartDrawableTextView extends AppCompatTextView {

    public StartDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void positionStartDrawable() {
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            // Example: 3 lines in 90 px of text height give 1 - 1/3 = 2/3, and 90 * 2/3 / 2 = 30,
            // so the drawable moves 30 px up; a single line gives no shift.
            int actualLines = Math.min(getLineCount(), getMaxLines());
            float percentageToDrop = 1F - 1F / actualLines;
            int textHeight = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            int extraOffset = (int) (textHeight * percentageToDrop * -1F / 2F);
            drawable.setBounds(0, extraOffset, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + extraOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so the bounds and line count are current.
        positionStartDrawable();
    }
}
