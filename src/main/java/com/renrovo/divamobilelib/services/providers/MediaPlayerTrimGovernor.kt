/*
 * Watches a media player and, every interval milliseconds while it is playing and safe to draw,
 * checks whether the untrimmed position lies before the player's safe trim-in point. When it does,
 * it seeks the player and counts the attempt. The player's safeToDraw stream switches polling on
 * and off. Polling also stops itself after four consecutive early positions.
 */
package com.renrovo.divamobilelib.services.providers

import android.os.Handler
import android.os.Looper
import app.logging2.Logger
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.services.DivaService
import java.lang.ref.WeakReference

@Suppress("PrivatePropertyName")
class MediaPlayerTrimGovernor(player : MediaPlayerService) : DivaService()
{
    /**
     * Held weakly so the governor does not keep the player alive; poll stops rescheduling once the
     * player is gone.
     */
    var player : WeakReference<MediaPlayerService>?
    var mainHandler : Handler? = Handler(Looper.getMainLooper())
    var interval = 1000
    private var enabled = false
    private var attempts = 0

    init {
        this.player = WeakReference(player)

        player.safeToDraw().subscribe(this) { next ->
            if (next) start() else stop()
        }
    }

    private fun poll() {


        if(!this.enabled)
        {
            return
        }

        if(this.player!!.get() == null)
        {
            return
        }

        // Rescheduled before the state checks, so a paused or undrawable player is still rechecked
        // every interval.
        mainHandler!!.postDelayed({ this.poll() }, this.interval.toLong())

        val p = player!!.get()!!

        if (p.state != State.PLAYING ) {
            return
        }

        if(!p.safeToDraw) {
            return
        }

        val trimIn = p.safeTrimIn
        val content = p.currentTimeUntrimmed

        if(content < trimIn) {
            Logger.debug("Seeking to $trimIn")
            p.seekTo(0)
            attempts++
        }
        else {
            attempts = 0
        }

        // A position at or past trim-in resets the count. Four early ticks in a row end polling
        // until start is called again.
        if(attempts > 3 ) {
            Logger.debug("Max attempts reached")
            stop()
        }
    }

    override fun dispose() {
        stop()
        player = null
        mainHandler = null
        super.dispose()
    }

    /**
     * Start polling.
     */
    fun start() {
        Logger.debug("Started")
        enabled = true
        attempts = 0
        mainHandler!!.postDelayed({ poll() }, interval.toLong())
    }

    /**
     * Stop polling.
     */
    fun stop() {
        Logger.debug("Stopped")
        enabled = false
        // Clears every pending callback on the handler, including the next scheduled poll.
        mainHandler?.removeCallbacksAndMessages(null)
    }
}
