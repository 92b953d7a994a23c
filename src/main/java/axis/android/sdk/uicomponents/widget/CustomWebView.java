/*
 * Web view that keeps vertical drag gestures while its content can still scroll, and hands them
 * back to scrolling parents once scrolling is clamped at either end.
 */
package axis.android.sdk.uicomponents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Lets the parent intercept drag events once vertical scrolling hits the end of the content.
        requestDisallowInterceptTouchEvent(!clampedY);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Checked on every touch: -1 is up and 1 is down, so content that can scroll either way
        // blocks parent interception.
        if (canScrollVertically(-1) || canScrollVertically(1)) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
