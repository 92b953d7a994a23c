package ui.scrollanim

/**
 * A null field turns that effect off: alpha needs both alpha values, and translation needs both
 * translation values.
 */
class ViewAnimationSpec(val view: android.view.View,
                        val alphaEnd: Float?,
                        val alphaStart: Float?,
                        val translationX: Float?,
                        val translationEndProgress: Float?)
{

    // Builds the outer class while chaining configurations of different operations
    // available for animating the views.
    data class Builder(private val targetView: android.view.View)
    {
        /**
         * Anything never set stays null, so the listener skips that effect.
         */
        private var alphaEnd: Float? = null
        private var alphaStart: Float? = null
        private var translationX: Float? = null
        private var translationEndProgress: Float? = null

        /**
         * Animate between the two provided alpha ranges
         *
         * @param alphaEnd the exact desired end alpha value
         * @param alphaStart the exact desired start alpha value
         */
        fun setAlphaRange(alphaEnd: Float, alphaStart: Float): Builder
        {
            // The end value comes first in the parameters, before the start value.
            this.alphaEnd = alphaEnd
            this.alphaStart = alphaStart
            return this
        }

        /**
         * Move the element horizontally by the provided number of pixels
         *
         * @param translationX desired number of pixels to move in the X axis
         */
        fun setTranslationX(translationX: Float): Builder
        {
            // 1.0 keeps the translation active until the scroll progress reaches 1.
            return setTranslationXRange(translationX, 1.0f)
        }

        /**
         * Move the element horizontally by the provided number of pixels in the
         * provided progress range
         *
         * @param translationX desired number of pixels to move in the X axis
         * @param translationEndProgress the progress at which resumes its natural scroll
         */
        fun setTranslationXRange(
            translationX: Float, translationEndProgress: Float
        ): Builder
        {
            // AnimationSpecScrollListener multiplies this by the scroll offset, so it acts as a
            // factor per scrolled pixel.
            this.translationX = translationX
            this.translationEndProgress = translationEndProgress
            return this
        }

        /**
         * Builds our primary ViewAnimationSpec and passes all the defined configurations
         */
        fun build(): ViewAnimationSpec
        {
            return ViewAnimationSpec(targetView, alphaEnd, alphaStart, translationX, translationEndProgress)
        }
    }

    companion object
}
