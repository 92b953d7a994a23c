/*
 * Tracks whether player time lies inside a single ad break. start stores the window from the given
 * time to time plus the ad's duration, and each receivePlayerTime recomputes adActive against it.
 * reset zeroes the window, so no time is active until start is called again.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.google.ads.interactivemedia.v3.api.Ad
import kotlin.properties.Delegates
import app.logging2.Logger

class IMADAIWorkaround : Disposable {

    var adStartTime = 0.0
    var adEndTime = 0.0
    val adActiveChange = Stream<Boolean>()
    var adActive by Delegates.observable(false, adActiveChange)

    init {
        adActiveChange.subscribe {
            Logger.debug(adActive)
        }
    }


    override fun dispose() {
        adActiveChange.dispose()
    }

    fun receivePlayerTime(seconds: Double) {

        // The window is half-open: after start(30.0, ad) with a 15-second ad, 44.9 is active and
        // 45.0 is not.
        adActive = (seconds < adEndTime) && seconds >= adStartTime
    }

    fun start(time: Double, ad: Ad) {
        reset()

        adStartTime = time
        adEndTime = time + ad.duration

        receivePlayerTime(time)
    }

    fun reset() {
        adStartTime = 0.0
        adEndTime = 0.0
        adActive = false
    }
}
