/*
 * A delegate whose afterChange only casts the old and new values to Boolean; any null or
 * non-Boolean value throws.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ObservableBooleanProperty(private val owner: Any?, initialValue: Any?) : ObservableProperty<Any?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        val old = oldValue as Boolean
        val new = newValue as Boolean
    }
}
