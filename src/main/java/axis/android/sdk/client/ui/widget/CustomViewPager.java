/*
 * Adds a flag that stops the pager from taking touches, and a runnable on a main-thread handler
 * that moves forward one page per interval. startAutoScroll stores the interval and schedules the
 * first step. Each step schedules the next, so the loop runs until pauseAutoScroll, a touch-down
 * or detaching removes the pending runnable.
 */
package axis.android.sdk.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be turned off, and that can move to the next page on a timer
 * (a hero carousel). A touch pauses the timer.
 */
public class CustomViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScroll = this::scrollToNext;
    private boolean pagingEnabled = true;
    private int autoScrollMillis;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void startAutoScroll(int millis) {
        autoScrollMillis = millis;
        // Removing first stops repeated starts from stacking several loops.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, millis);
    }

    public void pauseAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    private void scrollToNext() {
        // With fewer than two pages the loop ends without rescheduling.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            // The modulo wraps the last page back to the first: with 3 pages, page 2 goes to
            // (2+1)%3 = 0.
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            handler.postDelayed(autoScroll, autoScrollMillis);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down stops the timer even while paging is disabled, and nothing in this
            // class restarts it.
            pauseAutoScroll();
        }
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }
}
