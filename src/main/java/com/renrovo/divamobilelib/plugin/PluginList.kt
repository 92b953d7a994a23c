package com.renrovo.divamobilelib.plugin

open class PluginList<T> {
    /**
     * Items stay unique as long as they are added only through addItem.
     */
    var items = mutableListOf<T>()

    fun clearItems() {
        items.clear()
    }

    // Moves an already present item to the end
    fun addItem(o: T) {
        if (items.contains(o)) items.remove(o)
        items.add(o)
    }

    fun removeItem(o: T) {
        if (items.contains(o))
            items.remove(o)
    }
}
