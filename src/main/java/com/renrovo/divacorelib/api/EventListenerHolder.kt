/*
 * Holds one optional, replaceable DivaEventListener; null means none is set.
 */
package com.renrovo.divacorelib.api

class EventListenerHolder {
    var listener: DivaEventListener? = null
}
