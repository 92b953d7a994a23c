/*
 * Decides whether player controls are visible from two user-driven flags and the state of the
 * attached services hub. Assigning wanted or interaction calls update through the observer
 * delegates. attach adds subscriptions so that VR mode, Chromecast connection, timeline-details
 * and seek-bar focus changes also call update, and so that entering a state other than playing or
 * paused calls show. update writes visible, whose delegate feeds visibilityChanged. dispose ends
 * all subscriptions, including visibilityChanged, and drops the hub, after which update returns at
 * once.
 */
package com.renrovo.divamobilelib.ui

import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class UiVisibilityController : Disposable {

    internal var modulesProvider: PlayerServiceHub? = null
    internal val handler = BackgroundDispatcher()
    /**
     * Holds everything attach subscribed to, so that dispose can end them together.
     */
    internal var subscriptions = emptyList<Disposable>()

    private val interactionDelegate = InteractionObserver(false, this)
    internal var interaction by interactionDelegate

    private val wantedDelegate = WantedObserver(false, this)
    internal var wanted by wantedDelegate

    internal var visibilityChanged = Stream<Boolean>()

    private val visibleDelegate = Delegates.observable(false, visibilityChanged)
    internal var visible by visibleDelegate

    fun attach(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider

        // visibilityChanged is listed here so that dispose also disposes the stream itself.
        subscriptions = listOf(
                visibilityChanged,
                modulesProvider.uiService.vrModeChanged.subscribe { update() },
                modulesProvider.mediaPlayerService.stateChanged.subscribe { (_, newState) ->
                    when (newState) {
                        // Playing and paused need no change; any other player state runs show.
                        State.PLAYING, State.PAUSED -> {}
                        else -> show()
                    }
                },
                modulesProvider.chromecastService.connectionStateChange.subscribe { update() },
                modulesProvider.uiService.enhancedTimelineDetailsVisibilityChangeEvent.subscribe { update() },
                modulesProvider.uiService.tvSeekarFocusedChangeEvent.subscribe { update() }
        )
    }

    override fun dispose() {
        for (sub in subscriptions)
            sub.dispose()
        subscriptions = emptyList()
        modulesProvider = null
    }

    /**
     * Clears both flags and pending timeouts, then recomputes. Each flag assignment has already
     * recomputed once through its delegate.
     */
    fun reset() {
        wanted = false
        interaction = false
        handler.cancelAll()
        update()
    }

    fun show() {
        wanted = true
        interaction = true
        // Cancelling earlier timeouts restarts the 3 second window from this call.
        handler.cancelAll()
        // The interaction flag expires after 3 seconds
        handler.mainHandler.postDelayed({ interaction = false }, 3000L)
    }

    /**
     * Rules are checked in order and the first match wins. An error, VR mode or any Chromecast
     * state other than disconnected hides the controls. Open timeline details or a focused seek
     * bar shows them. Otherwise a non-playing player shows them when wanted, and a playing one
     * only during interaction. Example: while playing, show sets interaction, so visible stays
     * true until the 3 second timeout clears it.
     */
    internal fun update() {
        val modulesProvider = modulesProvider ?: return
        when {
            modulesProvider.errorService.error != null -> visible = false
            modulesProvider.uiService.vrMode -> visible = false
            modulesProvider.chromecastService.connectionState != ChromecastConnectionState.DISCONNECTED -> visible = false
            modulesProvider.uiService.enhancedTimelineDetailsVisibility -> visible = true
            modulesProvider.uiService.tvSeekarFocused -> visible = true
            modulesProvider.mediaPlayerService.state != State.PLAYING -> visible = wanted
            else -> visible = interaction
        }
    }

    /**
     * This observer and WantedObserver both call update after every assignment, even when the
     * value is unchanged.
     */
    internal class InteractionObserver(initialValue: Boolean, protected val controller: UiVisibilityController) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            controller.update()
        }
    }

    internal class WantedObserver(initialValue: Boolean, protected val controller: UiVisibilityController) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            controller.update()
        }
    }
}
