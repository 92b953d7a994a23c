/*
 * Grid layout manager that returns false from supportsPredictiveItemAnimations, so RecyclerView
 * does not run predictive item animations with it. Both constructors simply pass their arguments
 * to GridLayoutManager.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager

internal class NoPredictiveItemAnimationsGridLayoutManager : GridLayoutManager {

    constructor(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean)
            : super(context, spanCount, orientation, reverseLayout)

    override fun supportsPredictiveItemAnimations() = false

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)
}
