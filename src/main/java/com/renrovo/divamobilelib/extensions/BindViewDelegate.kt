/*
 * Caches a view built on first read and releases it when the observed lifecycle sends ON_DESTROY,
 * so the next read builds a fresh view. The getter registers this delegate as an observer right
 * after creating the view, and onDestroy unregisters it and clears the cache.
 */
package com.renrovo.divamobilelib.extensions

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

// Creates the view lazily and drops it when the lifecycle is destroyed
internal class BindViewDelegate<out T>(
    private val createView: () -> T,
    private val getLifecycle: () -> Lifecycle,
) : Lazy<T>,
    LifecycleObserver {
    /**
     * Logs the message and returns null when the getter throws IllegalStateException, so callers
     * skip the observer calls.
     */
    private fun getLifecycleOrNull(): Lifecycle? {
        return try {
            getLifecycle.invoke()
        } catch (e: IllegalStateException) {
            Log.e("BindViewDelegate", e.message.orEmpty())
            null
        }
    }

    private var cachedValue: T? = null

    private fun clearLifecycle() {
        getLifecycleOrNull()?.removeObserver(this)
        cachedValue = null
    }

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (cachedValue == null) {
                getLifecycleOrNull()?.removeObserver(this)
                cachedValue = createView()
                getLifecycleOrNull()?.addObserver(this)
            }
            return cachedValue as T
        }

    override fun isInitialized(): Boolean {
        return cachedValue != null
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearLifecycle()
    }
}
