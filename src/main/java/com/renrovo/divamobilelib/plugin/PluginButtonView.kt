package com.renrovo.divamobilelib.plugin

import android.view.View
import android.widget.FrameLayout

/*
* This class is used to intercept the click event,
* forward it to the button and pause the plugin
* */
class PluginButtonView(
    val button: View,
    val plugin: PanelPlugin
) : FrameLayout(button.context) {
    init {
        // Makes this view receive clicks so that performClick runs.
        isClickable = true
    }

    override fun performClick(): Boolean {
        // The wrapped button is clicked first, then the plugin is paused, then this view's own
        // listener runs.
        button.performClick()
        plugin.pause()
        return super.performClick()
    }
}
