/*
 * Drawer layout that, while its end drawer is open, declines to intercept touches landing on one
 * chosen view, so that view receives them instead of the drawer.
 */
package drawer;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ExcludingDrawerLayout extends DrawerLayout {
    /**
     * Zero until setExcludedView is called, which keeps the exclusion off.
     */
    private int excludedViewId;
    private int verticalOffset;

    public ExcludingDrawerLayout(Context context) {
        super(context);
    }

    public void setExcludedView(final int resId, final int verticalOffset) {
        this.excludedViewId = resId;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent moveEvent) {
        if (excludedViewId > 0 && isDrawerOpen(GravityCompat.END)) {
            View excludedView = findViewById(excludedViewId);
            if (excludedView != null) {
                Rect hitRect = new Rect();
                excludedView.getHitRect(hitRect);

                final int widthPixels = getResources().getDisplayMetrics().widthPixels;
                final int viewWidth = excludedView.getWidth();
                // The touch is shifted by screen width minus view width, and by verticalOffset,
                // before the hit test. For example, with a 1080 screen and an 800 view, touch x
                // 500 is tested as 220.
                int offset = widthPixels - viewWidth;
                if (hitRect.contains((int) moveEvent.getX() - offset, (int) moveEvent.getY() - verticalOffset)) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(moveEvent);
    }
}
