/*
 * Passes ItemSink's add, remove and clear straight through to an ObservableList.
 */
package com.renrovo.divacorelib.utils

open class ObservableCollection<T> : ItemSink<T> {
    val items = ObservableList<T>()

    override fun add(item: T){
        items.add(item)
    }

    override fun remove(item: T){
        items.remove(item)
    }

    override fun clear(){
        items.clear()
    }
}
