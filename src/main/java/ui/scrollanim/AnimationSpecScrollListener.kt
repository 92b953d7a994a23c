package ui.scrollanim

/**
 * A recycler view scroll listener to animate views based on the scroll position.
 */
class AnimationSpecScrollListener(context: android.content.Context,
                                  private val animationSpecs: List<ViewAnimationSpec>)
    : BaseScrollListener(context)
{

    /**
     * Only alpha clamps the progress; translation receives it unclamped.
     */
    private fun applyAlpha(animSpec: ViewAnimationSpec, animationProgress: Float)
    {
        if (animSpec.alphaStart != null && animSpec.alphaEnd != null)
        {
            // The progress is reversed, so the view shows alphaStart at progress 0
            // and alphaEnd at progress 1.
            val adjustedProgress = 1.0f - animationProgress.coerceIn(0.0f, 1.0f)
            // For example, start 1, end 0 and progress 0.25 give an alpha of 0.75.
            animSpec.view.alpha = animSpec.alphaEnd + (animSpec.alphaStart -
                    animSpec.alphaEnd) * adjustedProgress
        }
    }

    private fun applyTranslation(animSpec: ViewAnimationSpec,
                                 scrollOffset: Int,
                                 animationProgress: Float)
    {
        // The translation is only adjusted while the progress is below translationEndProgress.
        if (animSpec.translationEndProgress != null &&
            animSpec.translationX != null &&
            animationProgress < animSpec.translationEndProgress)
        {
            // For example, offset 30 and factor 0.5 give -15 in LTR. Once the progress reaches the
            // end value, the last translation stays in place.
            val adjustedOffset = if (!isRtl) -scrollOffset else scrollOffset
            animSpec.view.translationX = adjustedOffset * animSpec.translationX
        }
    }

    override fun onScrollPositionChanged(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        scrollOffset: Int, scrollExtent: Int)
    {
        // Avoids dividing by zero when paddingStart equals edgePadding.
        if (scrollExtent == 0)
        {
            return
        }

        // For example, offset 50 and extent 40 give 1.25, because the progress is not clamped
        // here.
        val animationProgress = scrollOffset / scrollExtent.toFloat()
        animationSpecs.forEach {
            applyAlpha(it, animationProgress)
            applyTranslation(it, scrollOffset, animationProgress)
        }
    }

}
