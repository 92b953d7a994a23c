package com.renrovo.divamobilelib.plugin

import android.view.View
import android.view.ViewGroup

class ClickOverlayView(receivedView: View) : ViewGroup(receivedView.context) {
    private val wrappedView: View

    var callback: (() -> Unit)? = null

    init {
        wrappedView = receivedView
        receivedView.background?.let {
            background = it
        }
        receivedView.layoutParams?.let {
            layoutParams = it
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // it's empty because the view has no children and doesn't need layout
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The supplied listener is wrapped, so callback runs first, then a click on the wrapped
        // view, then the listener itself.
        super.setOnClickListener { v ->
            callback?.invoke()
            wrappedView.performClick()
            l?.onClick(v)
        }
    }
}
