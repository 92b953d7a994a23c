package ui.scrollanim

/**
 * A common base scroll listener that handles both the scroll state changes
 * and the regular scroll position changes.
 */
abstract class BaseScrollListener(context: android.content.Context) : androidx.recyclerview.widget.RecyclerView.OnScrollListener()
{

    protected val isRtl: Boolean = app.ui2.ViewUtils.isRtl(context)

    protected val edgePadding: Int = app.ui2.ViewUtils.getResDimension(context,
            app.ui2.ResourceIds2.scrollEdgePadding).toInt()

    /**
     * Calculates the scroll offset that takes into account the scroll direction
     */
    private fun computeScrollOffset(view: androidx.recyclerview.widget.RecyclerView): Int
    {
        val scrollOffset = view.computeHorizontalScrollOffset()
        // In RTL the offset is measured from the start side. For example, range 1000, extent 400
        // and raw offset 100 give 500.
        return if (isRtl) view.computeHorizontalScrollRange() -
                scrollOffset - view.computeHorizontalScrollExtent()
        else scrollOffset
    }

    /**
     * Invoked on every scroll state change, e.g. when the scroll is settled and
     * you may want to snap to a specific view.
     */
    open fun onScrollStateSettled(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        scrollOffset: Int, scrollTarget: Int, newState: Int)
    {
    }

    /**
     * Invoked on every scroll that's gone updated while scrolling.
     */
    open fun onScrollPositionChanged(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        scrollOffset: Int, scrollExtent: Int)
    {
    }

    /**
     * Final, so subclasses only get the hooks and always see the direction-corrected offset.
     */
    final override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int)
    {
        super.onScrollStateChanged(recyclerView, newState)
        // The snap target is paddingStart minus edgePadding, for example 56 - 16 = 40.
        onScrollStateSettled(recyclerView, computeScrollOffset(recyclerView),
            recyclerView.paddingStart - edgePadding, newState)
    }

    final override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int)
    {
        super.onScrolled(recyclerView, dx, dy)
        // The value passed as scrollExtent is the same paddingStart - edgePadding, not the view's
        // own scroll extent.
        onScrollPositionChanged(recyclerView, computeScrollOffset(recyclerView),
            recyclerView.paddingStart - edgePadding)
    }

}
