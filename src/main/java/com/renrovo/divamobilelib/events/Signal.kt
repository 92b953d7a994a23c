/*
 * A Stream of Unit used as a plain notification: emit() sends Unit to each subscriber, and two
 * helpers either wrap an Action callback or post the handler to the main handler.
 */
package com.renrovo.divamobilelib.events

import com.renrovo.divamobilelib.utils.BackgroundDispatcher

class Signal: Stream<Unit>() {

    fun emit() {
        emit(Unit)
    }

    interface Action {
        fun invoke()
    }

    fun subscribeAction(target: Any, handler: Action) {
        subscribeWithReplay(target, false, {
            handler.invoke()
        })
    }

    fun subscribeOnMainThread(target: Any, handler: ()->Unit) {
        val h = subscribe(target, {
            BackgroundDispatcher.mainHandler.post(handler)
        })
        // Replaces the tracker key recorded inside subscribe with one taken from this call stack.
        StreamLeakTracker.releaseSubscription(h)
        StreamLeakTracker.retainSubscription(h)
    }

}
