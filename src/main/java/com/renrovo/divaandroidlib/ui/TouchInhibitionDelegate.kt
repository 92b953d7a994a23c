/*
 * Property delegate for touchInhibition. Each write of true clears every pending callback on the
 * layout's handler and posts a reset to false 500 ms later; a write of false posts nothing.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class TouchInhibitionDelegate(initialValue:Boolean,private val layout:PlayerWrapperFrameLayout):ObservableProperty<Boolean>(initialValue){
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if(newValue){
                layout.touchInhibitionHandler.handler.removeCallbacksAndMessages(null)
                layout.touchInhibitionHandler.handler.postDelayed({
                layout.touchInhibition = false
            }, 500)}
    }
}
