/*
 * Keeps only the last key and value put; get gives the callback that value only when the key is
 * equal, else null.
 */
package com.renrovo.divacorelib.utils

class SingleSlotCache<T>{
    private var slot : Pair<String?,T>? = null
    fun clear(){
        slot = null
    }
    fun get(key: String?, callback: (T?) -> Unit){
        slot?.let {
            if (it.first == key) {
                callback(it.second)
                return
            }
        }

        callback(null)
    }

    fun put(key: String?, value: T){
        slot = Pair(key, value)
    }

}
