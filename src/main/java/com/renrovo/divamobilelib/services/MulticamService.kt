/*
 * Holds the multicam on/off flag, backed by the multicamModeChanged stream, and the current
 * play-by-play entry. dispose removes this service's subscriptions and closes the stream before
 * the base disposal runs.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import kotlin.properties.Delegates

class MulticamService(val resolver: StringResolverService) : DivaService() {
    val multicamModeChanged = Stream<Boolean>()
    var multicamMode: Boolean by Delegates.observable(false, multicamModeChanged)

    var multicamPbpCurrent: PlayByPlayBodyPbpCom? = null
    private var videoPatformsPriority: List<String> = emptyList()

    override fun dispose() {
        multicamModeChanged.unsubscribeOwner(this)
        multicamModeChanged.dispose()
        super.dispose()
    }
}
