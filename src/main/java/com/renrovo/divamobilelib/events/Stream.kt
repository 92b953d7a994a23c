/*
 * Holds the latest emitted value and a list of subscriptions, and emit stores the value and then
 * calls each subscription's handler in list order. Derived streams (map, filter, distinct, take,
 * scan) are new Streams. Each one subscribes to this stream through subscribeInternal and keeps
 * that subscription in its own disposables, so disposing the derived stream unsubscribes it from
 * the source. Every new subscription is also passed to StreamLeakTracker, and strong ones are
 * added to Subscription.strongRefs. unsubscribe and unsubscribeOwner undo both registrations.
 */
package com.renrovo.divamobilelib.events

open class Stream<T>: Disposable {

    var value : T? = null
        private set
    var isValueSet : Boolean = false
        private set

    var key : String? = null
    /**
     * Only ever replaced by a new list, never changed in place, so an emit or dispose already
     * looping over the old list is not affected by subscribes or unsubscribes made during the
     * loop.
     */
    private var subscriptions: List<EngineHolder<Subscription<T>>> = listOf()
    var disposables: List<Disposable> = listOf()


    fun distinct() : Stream<T> {
        return distinctUntilChangedBy { it }
    }

    fun<U> distinctUntilChangedBy(f: ((T) -> U)): Stream<T> {
        val result = Stream<T>()
        if (isValueSet)
            result.emit(value as T)
        val holder = EngineHolder<Stream<T>>(result)
        var subscription : Subscription<T>? = null
        // The first value disposes this subscription and sets up a comparing one. With f = length,
        // the values "a", "b", "cc" give "a" (the first value, forwarded, and it becomes last),
        // then "b" is dropped because its length is also 1, then "cc" is forwarded and becomes
        // last.
        subscription = subscribeInternal(false, false) { value ->
            subscription?.dispose()
            var last: T = value
            val c = holder.get() ?: return@subscribeInternal
            c.emit(value)
            c.disposables += subscribeInternal(strong = false) {
                if (f(it) != f(last)) {
                    holder.get()?.emit(it)
                    last = it
                }
            }
        }
        if (isValueSet)
            // A stream that already has a value is switched to comparing mode at once instead of
            // waiting for the next emit.
            subscription?.handler?.invoke(value as T)
        result.disposables += subscription
        return result
    }

    fun filter(f: ((T) -> Boolean)): Stream<T> {
        val result = Stream<T>()
        if (isValueSet && f(value as T))
            result.emit(value as T)
        val holder = EngineHolder<Stream<T>>(result)
        var disposables = result.disposables + subscribeInternal(true, false) {
            if (f(it))
                holder.get()?.emit(it)
        }
        result.disposables = disposables
        return result
    }

    fun<U> scan(initial: U, accumulator: Function2<U, T, U>): Stream<U> {
        // acc is shared by every call of the mapping lambda, so it carries the running total. With
        // initial 0 and addition as the accumulator, source values 1 and 2 emit 1 and then 3.
        var acc: U = initial
        return map {
            acc = accumulator(acc, it)
            acc
        }
    }

    /**
     * Each subscription's dispose calls back into unsubscribe, which replaces the list, while this
     * loop still runs over the old list. The value is then cleared, so whenSet and replay do
     * nothing until the next emit.
     */
    override fun dispose() {
        subscriptions.forEach {
            it.get()?.dispose()
        }
        disposables.forEach {
            it.dispose()
        }
        subscriptions = emptyList()
        disposables = emptyList()
        isValueSet = false
        value = null
    }

    protected fun finalize() {
        dispose()
    }


    /**
     * Runs cb only if a value was emitted since creation or since the last dispose.
     */
    fun whenSet(cb: ((T) -> Unit)) {
        if (!isValueSet)
            return
        cb(value as T)
    }

    fun<U> map(function: ((T) -> U)): Stream<U> {
        val result = Stream<U>()
        if (isValueSet)
            result.emit(function(value as T))
        val holder = EngineHolder<Stream<U>>(result)
        result.disposables += subscribeInternal(strong = false) { holder.get()?.emit(function(it)) }
        return result
    }

    fun subscribe(owner: Any = this, handler: ((T) -> Unit)) : Subscription<T> {
        return subscribeWithReplay(owner, false, handler)
    }

    /** Other names its callers use: addListener/observe = subscribe, a Boolean first argument = replay, unsubscribe(owner) = unsubscribeOwner. */
    fun addListener(owner: Any = this, handler: ((T) -> Unit)) = subscribe(owner, handler)
    fun observe(owner: Any = this, handler: ((T) -> Unit)) = subscribe(owner, handler)
    fun subscribe(replay: Boolean, handler: ((T) -> Unit)) = subscribeWithReplay(this, replay, handler)
    fun observe(replay: Boolean, handler: ((T) -> Unit)) = subscribeWithReplay(this, replay, handler)
    fun unsubscribe(owner: Any) = unsubscribeOwner(owner)

    /**
     * The owner is stored only for unsubscribeOwner. Subscriptions made here are always strong,
     * and replay (on by default) calls the handler at once with the current value.
     */
    fun subscribeWithReplay(owner: Any, replay: Boolean = true, handler: (T) -> Unit) : Subscription<T> {
        val subscription = Subscription<T>(EngineHolder<Any>(owner), this, true, handler)
        if (subscription.isStrong)
            Subscription.strongRefs += subscription
        StreamLeakTracker.retainSubscription(subscription)
        this.subscriptions += EngineHolder<Subscription<T>>(subscription)
        if (replay && this.isValueSet)
            handler(value as T)
        return subscription
    }

    /**
     * The owner is this stream itself, so unsubscribeOwner(owner) with an outside owner does not
     * remove these internal subscriptions.
     */
    fun subscribeInternal(replay: Boolean = false, strong: Boolean =true, handler: (T) -> Unit) : Subscription<T> {
        val subscription = Subscription<T>(EngineHolder<Any>(this), this, strong, handler)
        if (subscription.isStrong)
            Subscription.strongRefs += subscription
        StreamLeakTracker.retainSubscription(subscription)
        this.subscriptions += EngineHolder<Subscription<T>>(subscription)
        if (replay && this.isValueSet)
            handler(value as T)
        return subscription
    }



    /**
     * With limit 2 and later values a, b, c: a and b are forwarded. c then disposes the result,
     * which disposes this subscription and stops further calls.
     */
    fun take(limit: Int): Stream<T> {
        val result = Stream<T>()
        if (isValueSet)
            result.emit(value as T)
        var count = 0
        val holder = EngineHolder<Stream<T>>(result)
        // The current value only seeds the result; limit counts the values emitted after this call.
        val subscription = subscribeInternal(false, false) {
            if (count < limit){
               holder.get()?.emit(it)
               count++
            } else {
                // Once limit values are forwarded, the next value disposes the result instead of
                // forwarding it.
                holder.get()?.dispose()
           }
        }
        result.disposables += subscription
        return result
    }

    fun emit(newValue: T): Stream<T> {
        value = newValue
        isValueSet = true
        this.subscriptions.forEach() {
            it.get()?.handler?.invoke(newValue)
        }
        return this

    }

    fun unsubscribe(sub: Subscription<T>) {
        StreamLeakTracker.releaseSubscription(sub)
        if (sub.isStrong)
            Subscription.strongRefs -= sub
        val _subscriptions = this.subscriptions
        subscriptions = _subscriptions.filter { it.get() !== sub }
    }

    /**
     * Entries whose holder returns null are kept. A subscription whose owner holder returns null
     * counts as matching, so it is removed with the given owner's subscriptions. Removed
     * subscriptions are not disposed. They are only dropped from the list, the tracker and
     * strongRefs.
     */
    fun unsubscribeOwner(owner: Any) {
        val _subscriptions = this.subscriptions
        subscriptions = _subscriptions.filter {
            var t = it.get() ?: return@filter true
            val ow = t.owner.get() ?: owner
            if (ow === owner) {
                StreamLeakTracker.releaseSubscription(t)
                if (t.isStrong)
                    Subscription.strongRefs -= t
                return@filter false
            }
            return@filter true
        }
    }

}
