/*
 * Keeps an ordered list without duplicates: re-adding an item moves it to the end. The observer
 * hears every add and remove, even of an absent item, but not clear.
 */
package com.renrovo.divacorelib.utils

class ObservableList<T> {
    var observer: ListObserver<T>? = null

    private val items = mutableListOf<T>()

    fun forEachItem(callback: (T) -> Unit){
        for(item in items){
            callback(item)
        }
    }

    fun add(item: T){
        if(items.contains(item))
            items.remove(item)

        items.add(item)

        observer?.onAdded(item)
    }

    fun clear(){
        items.clear()
    }

    fun remove(item: T){
        if(items.contains(item))
            items.remove(item)

        observer?.onRemoved(item)
    }
}
