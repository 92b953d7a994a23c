/*
 * Builds derived streams that emit a tuple or list of the current values of two to six, or any
 * number of, source streams. Each source gets a subscription whose callback runs a rebuild lambda;
 * that lambda reads every source's current value through nested whenSet calls and emits only from
 * inside the innermost block, through the EngineHolder wrapped around the result stream. Each
 * combinator also adds one disposable per source, all sharing one countdown; the result stream is
 * disposed when the count reaches zero. createDisposable turns a lambda into a Disposable, and
 * observeOnUi delivers values later through the shared dispatcher's main handler.
 */
package com.renrovo.divamobilelib.events

import com.renrovo.divamobilelib.utils.BackgroundDispatcher

/**
 * Emission flows through nested whenSet blocks, so a change in any one source produces a Quad only
 * if the other three blocks also run. For example, if b changes while c's block does not run,
 * nothing is emitted.
 */
fun <A, B, C, D> combineLatest4(a: Stream<A>, b: Stream<B>, c: Stream<C>, d: Stream<D>): Stream<Quad<A, B, C, D>> {
    val stream = Stream<Quad<A, B, C, D>>()
    val streamHolder = EngineHolder(stream)

    // All four current values are read again on every trigger, not only the one that changed, so
    // each Quad carries the latest value of every source.
    val rebuild = {
        a.whenSet { x1 ->
            b.whenSet { x2 ->
                c.whenSet { x3 ->
                    d.whenSet { x4 ->
                        streamHolder.get()?.emit(Quad(x1, x2, x3, x4))
                    }
                }
            }
        }
    }

    // replay = false, so nothing is emitted at attach time; the first Quad needs a later emission
    // from some source. The subscriptions are kept in the result stream's disposables rather than
    // in the sources'.
    stream.disposables += a.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += b.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += c.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += d.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }

    // The combined stream is disposed once every source has been disposed.
    var disposeCount = 4
    // One counter is shared by all four closures. Example: disposing a, c and d leaves it at 1;
    // disposing b brings it to 0, and only then is the result stream disposed.
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            streamHolder.get()?.dispose()
        }
    }

    // Each source holds its own disposable, and every one of them calls the same disposeOne, so
    // each source's disposal counts once toward the total.
    a.disposables += createDisposable(disposeOne)
    b.disposables += createDisposable(disposeOne)
    c.disposables += createDisposable(disposeOne)
    d.disposables += createDisposable(disposeOne)

    return stream
}

/**
 * Same flow as combineLatest4, with a fifth source in the nesting, in the subscriptions and in the
 * countdown that starts at 5.
 */
fun <A, B, C, D, E> combineLatest5(a: Stream<A>, b: Stream<B>, c: Stream<C>, d: Stream<D>, e: Stream<E>): Stream<Quint<A, B, C, D, E>> {
    val stream = Stream<Quint<A, B, C, D, E>>()
    val streamHolder = EngineHolder(stream)

    val rebuild = {
        a.whenSet { x1 ->
            b.whenSet { x2 ->
                c.whenSet { x3 ->
                    d.whenSet { x4 ->
                        e.whenSet { x5 ->
                            streamHolder.get()?.emit(Quint(x1, x2, x3, x4, x5))
                        }
                    }
                }
            }
        }
    }

    stream.disposables += a.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += b.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += c.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += d.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += e.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }

    var disposeCount = 5
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            streamHolder.get()?.dispose()
        }
    }

    a.disposables += createDisposable(disposeOne)
    b.disposables += createDisposable(disposeOne)
    c.disposables += createDisposable(disposeOne)
    d.disposables += createDisposable(disposeOne)
    e.disposables += createDisposable(disposeOne)

    return stream
}

/**
 * Same flow as combineLatest4, extended to six sources, with a countdown that starts at 6.
 */
fun <A, B, C, D, E, F> combineLatest6(a: Stream<A>, b: Stream<B>, c: Stream<C>, d: Stream<D>, e: Stream<E>, f: Stream<F>): Stream<Sext<A, B, C, D, E, F>> {
    val stream = Stream<Sext<A, B, C, D, E, F>>()
    val streamHolder = EngineHolder(stream)

    val rebuild = {
        a.whenSet { x1 ->
            b.whenSet { x2 ->
                c.whenSet { x3 ->
                    d.whenSet { x4 ->
                        e.whenSet { x5 ->
                            f.whenSet { x6 ->
                                streamHolder.get()?.emit(Sext(x1, x2, x3, x4, x5, x6))
                            }
                        }
                    }
                }
            }
        }
    }

    stream.disposables += a.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += b.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += c.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += d.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += e.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += f.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }

    var disposeCount = 6
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            streamHolder.get()?.dispose()
        }
    }

    a.disposables += createDisposable(disposeOne)
    b.disposables += createDisposable(disposeOne)
    c.disposables += createDisposable(disposeOne)
    d.disposables += createDisposable(disposeOne)
    e.disposables += createDisposable(disposeOne)
    f.disposables += createDisposable(disposeOne)

    return stream

}

/**
 * Unlike the four-, five- and six-source versions, this one takes an emitLatestOnAttach flag.
 */
fun <A, B, C> combineLatest3(a: Stream<A>, b: Stream<B>, c: Stream<C>, emitLatestOnAttach: Boolean = false): Stream<Triple<A, B, C>> {
    val stream = Stream<Triple<A, B, C>>()
    val streamHolder = EngineHolder(stream)

    val rebuild = {
        a.whenSet { x1 ->
            b.whenSet { x2 ->
                c.whenSet { x3 ->
                    streamHolder.get()?.emit(Triple(x1, x2, x3))
                }
            }
        }
    }

    stream.disposables += a.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += b.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += c.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }

    // Because the subscriptions do not replay, this direct call is the only way a Triple can be
    // emitted before any source emits again. It still emits only if all three whenSet blocks run.
    if (emitLatestOnAttach) {
        rebuild.invoke()
    }

    var disposeCount = 3
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            streamHolder.get()?.dispose()
        }
    }

    a.disposables += createDisposable(disposeOne)
    b.disposables += createDisposable(disposeOne)
    c.disposables += createDisposable(disposeOne)

    return stream

}

/**
 * Two-source version of the same flow, with the same emitLatestOnAttach option as combineLatest3.
 */
fun <A, B> combineLatest2(a: Stream<A>, b: Stream<B>, emitLatestOnAttach: Boolean = false): Stream<ItemPair<A, B>> {
    val stream = Stream<ItemPair<A, B>>()
    val streamHolder = EngineHolder(stream)

    val rebuild = {
        a.whenSet { x1 ->
            b.whenSet { x2 ->
                streamHolder.get()?.emit(ItemPair(x1, x2))
            }
        }
    }

    stream.disposables += a.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    stream.disposables += b.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }

    if (emitLatestOnAttach) {
        rebuild.invoke()
    }

    var disposeCount = 2
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            streamHolder.get()?.dispose()
        }
    }

    a.disposables += createDisposable(disposeOne)
    b.disposables += createDisposable(disposeOne)

    return stream

}

/**
 * Sources may have different element types; their values are collected in argument order into one
 * shared list.
 */
fun combineLatestList(vararg evenList: Stream<out Any?>): Stream<ItemList> {
    val stream = Stream<ItemList>()
    val streamHolder = EngineHolder(stream)

    // The list starts with capacity only and size zero, so set(index) inside rebuild would fail
    // without these null placeholders. For three sources it starts as [null, null, null].
    val container = ArrayList<Any?>(evenList.size).apply {
        repeat(evenList.size) { add(null) }
    }

    // setItems counts how many whenSet blocks ran on this pass. The list is emitted only when that
    // count equals the number of sources. Slots are written even on passes that do not emit, so
    // they can hold values from a partial pass.
    val rebuild: () -> Unit = {
        var setItems = 0
        evenList.forEachIndexed {index, item ->
            item.whenSet { x -> container[index] = x; setItems++ }
        }
        if (evenList.size == setItems) {
            // The same container instance is passed to ItemList on every emission, and later
            // rebuilds write into it.
            streamHolder.get()?.emit(ItemList(container))
        }
    }

    evenList.forEach {
        stream.disposables += it.subscribeInternal(replay = false, strong = false) { rebuild.invoke() }
    }

    var disposeCount = evenList.size
    val disposeOne: () -> Unit = {
        disposeCount--
        if (disposeCount == 0) {
            // The container is cleared only after the last source is disposed, just before the
            // result stream is disposed.
            container.clear()
            streamHolder.get()?.dispose()
        }
    }

    evenList.forEach {
        it.disposables += createDisposable(disposeOne)
    }

    return stream
}

/**
 * No once-only guard is applied; each call to dispose runs the function again.
 */
fun createDisposable(function: () -> Unit): Disposable {
    return object : Disposable {
        override fun dispose() {
            function()
        }
    }
}

/**
 * Subscribes to a Stream and posts each non-null value to the handler through the shared dispatcher.
 */
fun <T> Stream<T>.observeOnUi(lifetime: Any, callback: (T) -> Unit): Subscription<T> {
    // The callback runs later on the shared dispatcher, not inside the emitting call. Null items
    // are dropped there.
    val subscription = subscribe(lifetime) { item ->
        BackgroundDispatcher.mainHandler.post { item?.let(callback) }
    }
    StreamLeakTracker.releaseSubscription(subscription)
    StreamLeakTracker.retainSubscription(subscription)
    return subscription
}
