package com.renrovo.divamobilelib.events

import java.lang.ref.WeakReference

/**
 * A weak link to an engine, stream or owner: get() gives null once it has been collected.
 */
class EngineHolder<T>(value: T?) : WeakReference<T>(value)
