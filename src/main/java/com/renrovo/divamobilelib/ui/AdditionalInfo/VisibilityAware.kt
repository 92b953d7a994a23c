package com.renrovo.divamobilelib.ui.AdditionalInfo

/**
 * A menu page told when it becomes the visible page and when it stops being it.
 */
interface VisibilityAware {
    fun onVisibilityChanged(visible: Boolean)
}
