/*
 * Creates one WatchTogetherApi per facade on first access; close disposes it, creating it first if
 * it was never used, before the base close runs.
 */
package com.renrovo.divamobilelib.apis

import com.renrovo.divacorelib.api.DivaApiFacade
import kotlinx.coroutines.CoroutineScope

class WatchTogetherHolder(scope: CoroutineScope) : DivaApiFacade(scope) {

    val watchTogether: WatchTogetherApi by lazy { WatchTogetherApi(scope) }

    override fun close() {
        watchTogether.dispose()
        super.close()
    }
}
