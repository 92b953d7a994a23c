/*
 * Tracks an API's lifecycle state and publishes each transition as an (old, new) pair on a shared
 * flow, emitting from coroutines launched in the given scope. markReady, disable and activate move
 * to fixed states, while dispose returns to whatever state the API started in. Setting the current
 * state again changes nothing and emits nothing.
 */
package com.renrovo.divacorelib.api.common

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

open class DivaApiBase(
    val scope: CoroutineScope,
    override val apiName: String,
    val initialState: ApiState = ApiState.DISABLED
) : ApiLifecycle {

    /**
     * With no replay, a collector only sees pairs emitted after it subscribes; with no
     * subscribers, an emission is dropped.
     */
    private val mutableStateFlow: MutableSharedFlow<Pair<ApiState, ApiState>> = MutableSharedFlow()
    val stateFlow: SharedFlow<Pair<ApiState, ApiState>> = mutableStateFlow

    private var currentState = initialState
    val state get() = currentState

    /**
     * Announces the start as an (initial, initial) pair; only collectors already subscribed when
     * this coroutine runs receive it.
     */
    init {
        scope.launch {
            mutableStateFlow.emit(Pair(initialState, initialState))
        }
    }

    private fun setState(newState: ApiState) {
        if (newState == currentState) return
        Log.d("DIVA $apiName", "State change from $currentState to $newState")
        val stateChange = Pair(currentState, newState)
        // currentState changes at once, but the emission runs later in the scope, so state can be
        // ahead of what collectors have seen.
        currentState = newState
        scope.launch {
            mutableStateFlow.emit(stateChange)
        }
    }

    override fun markReady() {
        setState(ApiState.READY)
    }

    override fun disable() {
        setState(ApiState.DISABLED)
    }

    override fun activate() {
        setState(ApiState.ACTIVE)
    }

    override fun dispose() {
        setState(initialState)
    }

    override fun isActive() = currentState.isActive()
    override fun isDisabled() = currentState.isDisabled()
    override fun isReady() = currentState.isReady()

}
