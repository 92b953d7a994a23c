/*
 * Property delegate that holds its value only weakly. Reads return null once the object has been
 * garbage collected, and each write replaces the reference with a new WeakReference.
 */
package com.renrovo.divamobilelib.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T>(_value: WeakReference<T>) {
        private var reference = _value

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            reference = WeakReference(value)
        }
    }
