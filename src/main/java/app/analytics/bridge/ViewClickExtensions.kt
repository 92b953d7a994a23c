package app.analytics.bridge

import android.view.View

/** Records a click on this view, as [ViewClickInstrumentation.trackClick] does. */
fun View.trackClick() = ViewClickInstrumentation.trackClick(this)
