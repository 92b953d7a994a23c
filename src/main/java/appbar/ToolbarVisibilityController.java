/*
 * Receives AppBarLayout offset changes once registerListener has been called, and uses a single
 * visible flag so that each crossing of the threshold starts one fade on the toolbar's children.
 * setChildrenVisible updates the flag after starting the animations. onOffsetChanged reads the
 * flag and skips repeat calls while the side of the threshold is unchanged.
 */
package appbar;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Fades out the children of a toolbar placed inside of an AppBarLayout once the layout is
 * scrolled by at least 80 percent of its range, otherwise fades them back in.
 */

public class ToolbarVisibilityController implements AppBarLayout.OnOffsetChangedListener {

    private final Toolbar toolbar;

    private final AppBarLayout appBarLayout;

    /**
     * Starts true, so no show animation runs until the children have first been hidden at the
     * threshold.
     */
    private boolean visible = true;

    public ToolbarVisibilityController(Toolbar toolbar, AppBarLayout appBarLayout) {
        this.toolbar = toolbar;
        this.appBarLayout = appBarLayout;
    }

    /**
     * Animates only alpha over 200 ms. The children keep their layout, and a new call on the same
     * view replaces the target alpha.
     */
    private void animateAlpha(View child, boolean visible) {
        ViewPropertyAnimator animator = child.animate();
        animator.setDuration(200);
        if (visible) {
            animator.alpha(1);
        } else {
            animator.alpha(0);
        }
    }

    private void hideChildren() {
        setChildrenVisible(false);
    }

    private void setChildrenVisible(boolean visible) {
        // Reads the child count on each call, so children added to the toolbar later are faded
        // too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            animateAlpha(child, visible);
        }
        this.visible = visible;
    }

    private void showChildren() {
        setChildrenVisible(true);
    }

    /**
     * Offset callbacks reach onOffsetChanged only after this call.
     */
    public void registerListener() {
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final int totalScrollRange = appBarLayout.getTotalScrollRange();
        // A zero range counts as 0 percent, which avoids dividing by zero and keeps the children
        // shown. Example: an offset of -160 with a range of 200 gives 0.8, which hides them.
        float scrollPercentage = totalScrollRange == 0
                ? 0f : (float) Math.abs(verticalOffset) / totalScrollRange;
        if (scrollPercentage < 0.8f) {
            if (!visible) {
                showChildren();
            }
        } else if (visible) {
            hideChildren();
        }
    }
}
