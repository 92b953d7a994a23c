/*
 * Caches values by nullable key, and get passes the callback null both on a miss and for a stored
 * null.
 */
package com.renrovo.divacorelib.utils

class MapCache<T> {
    private var entries : MutableMap<String?, T> = mutableMapOf()
    fun clear () {
        entries = mutableMapOf()
    }
    fun get(key: String?, callback: (T?) -> Unit){
        entries.let {
            if (it.isNotEmpty() && it.containsKey(key)) {
                callback(it[key])
                return
            }
        }

        callback(null)
    }

    fun put(key: String?, value: T){
        entries[key] = value
    }
}
