/*
 * Key-value store contract with clear, lookup and insert, where results may be null.
 */
package app.util

interface Cache<K, V> {
    fun clear()
    fun get(key: K): V?
    fun put(key: K, value: V): V?
}
