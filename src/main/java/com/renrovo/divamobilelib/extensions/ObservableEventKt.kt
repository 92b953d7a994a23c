/*
 * Builds a property delegate that also publishes to a Stream. It emits the initial value once when
 * the delegate is created. Each later assignment runs onChange and emits only when the new value
 * is not equal to the old one.
 */
package com.renrovo.divamobilelib.extensions

import com.renrovo.divamobilelib.events.Stream
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> Delegates.observable(initialValue: T, event: Stream<T>, onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit = { _, _, _ -> }): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            onChange(property, oldValue, newValue)
            if (oldValue != newValue)
                event.emit(newValue)
        }
    }.apply {
        event.emit(initialValue)
    }
