package app.util

/**
 * A [HashMap] that automatically evicts entries after the amount
 * of time according to the provided `ttlMillis` value.
 *
 * Note that the insertion expiration time is updated if a value is replaced with put.
 */
open class ExpiringMap<K, V>(
    private val ttlMillis: Long
) : HashMap<K, V>(), Cache<K, V> {

    /**
     * Expiry per key. A put adds one, and eviction or clear removes it.
     */
    private val expirations = HashMap<K, Long>()

    private fun expiryTime() = currentTime() + ttlMillis

    private fun evictExpired() {
        val currentTime = currentTime()

        val iterator = expirations.entries.iterator()
        while (iterator.hasNext()) {
            val (key, expiration) = iterator.next()
            // Strict comparison: an entry is still returned at exactly its expiry millisecond.
            if (currentTime > expiration) {
                super.remove(key)
                // Removing through the iterator keeps the loop valid while it changes expirations.
                iterator.remove()
            }
        }
    }

    /**
     * Open so a subclass can supply its own clock.
     */
    open fun currentTime() = System.currentTimeMillis()

    @Synchronized
    override fun clear() {
        expirations.clear()
        super.clear()
    }

    @Synchronized
    override fun get(key: K): V? {
        // Eviction is lazy and sweeps every key on each get.
        evictExpired()
        return super.get(key)
    }

    @Synchronized
    override fun put(key: K, value: V): V? {
        expirations[key] = expiryTime()
        return super.put(key, value)
    }
}
