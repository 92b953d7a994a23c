package com.renrovo.divamobilelib.events

/**
 * Links one handler to one stream together with a holder of its owner. dispose removes it from the
 * stream through Stream.unsubscribe, which also releases its tracker key and drops it from
 * strongRefs. finalize calls dispose.
 */
class Subscription<T>(owner: EngineHolder<Any>, event : Stream<T>, strong: Boolean, handler: (T) -> Unit) : Disposable{

    var key : String? = null
    private val strong : Boolean
    var owner: EngineHolder<Any>
    var stream: Stream<T>
    val handler: (T) -> Unit

    init {
        this.owner = owner
        this.stream = event
        this.strong = strong
        this.handler = handler
    }

    val isStrong: Boolean
        get() {
            return strong
        }

    companion object {
        /**
         * A global list shared by all streams. A strong subscription stays reachable through it
         * until it is unsubscribed.
         */
        var strongRefs: List<Any> = listOf()

    }



    override fun dispose() {
        this.stream.unsubscribe(this)
    }

    protected fun finalize() {
        this.dispose()
    }

}
