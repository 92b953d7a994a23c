/*
 * Snaps a horizontal list once scrolling goes idle. The base class passes in a direction-aware
 * offset and a target of paddingStart minus edgePadding. The snap distance is mirrored for
 * right-to-left layouts and run through smoothScrollBy.
 */
package ui.scrollanim

/**
 * A simple scroll listener to snap view to specific positions after scroll is complete.
 */
class SnapScrollListener(context: android.content.Context) : BaseScrollListener(context)
{

    private var snapEnabled = true

    private val decelerateInterpolator = android.view.animation.DecelerateInterpolator(0.5f)

    private fun computeSnapOffset(scrollOffset: Int, snapTarget: Int): Int
    {
        // Just past the target by at most edgePadding scrolls back onto it; with target 40 and
        // padding 16, offset 50 gives -10.
        return if (scrollOffset > snapTarget && scrollOffset - snapTarget <= edgePadding)
        {
            snapTarget - scrollOffset
        }
        else if (snapTarget > scrollOffset && scrollOffset != 0)
        {
            val distance = snapTarget - scrollOffset
            // Closer than half the target scrolls forward to it, so offset 30 gives 10; otherwise
            // it scrolls back to zero, so offset 5 gives -5.
            if (distance < snapTarget / 2) distance
            else -scrollOffset
        }
        else
        {
            0
        }
    }

    override fun onScrollStateSettled(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        scrollOffset: Int, scrollTarget: Int, newState: Int)
    {
        if (!snapEnabled)
        {
            return
        }

        if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE)
        {
            val snapOffset = computeSnapOffset(scrollOffset, scrollTarget)
            // Offsets are computed in start-to-end terms, so right-to-left layouts flip the sign.
            val adjustedOffset = if (isRtl) -snapOffset else snapOffset
            if (adjustedOffset != 0)
            {
                recyclerView.smoothScrollBy(adjustedOffset, 0, decelerateInterpolator)
            }
        }
    }

    companion object
}
