/*
 * Shows a card with the current event's title, subtitle and icon, taken from the events snapshot.
 * bindEngine takes the services from the engine, and subscribe must run after it to listen for
 * settings changes, snapshot updates and display-mode changes. All three lead to updateCard.
 * updateCard hides the card and shows it again 500 ms later. For on-demand streams whose spoiler
 * state is not NOT_SPOILED this happens at once; otherwise it waits until the player time passes
 * the check in isEventNewer.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.EventIconImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.EventsController
import com.renrovo.divaandroidlib.services.PushEngine.EventMetadata
import com.renrovo.divaandroidlib.services.PushEngine.PushEvent
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.utils.ViewUtils
import xb.SpoilerState

@Suppress("unused")
class HighlightsEventCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    private var titleView : FontTextView? = null
    private var container : LinearLayout? = null
    private var iconView : EventIconImageView? = null

    private var eventSource: EventsController? = null
    private var eventProvider: PlayerProvider? = null
    private var mediaSource: SettingsService? = null
    private var styleProvider: StringResolverService? = null
    private var timelineSource: UiService? = null

    /**
     * Set from the theme's spoiler config on every settings change.
     */
    private var notSpoiled : Boolean = false
    /**
     * Keeps repeated settings changes from adding more than one snapshot-updates subscription;
     * release resets it.
     */
    private var snapshotSubscribed : Boolean = false

    private fun formatHeadline(event: PushEvent?) : String? {
        val data = event?.item as? EventMetadata
        // Returns null unless the item is EventMetadata; the title "Goal" and the subtitle "Team
        // A" give "Goal Team A".
        return if (data != null) "${data.title} ${data.subtitle}" else null
    }

    private fun hideContainer() {
        ViewUtils.animateVisibility(context, container, false, false, 350)
    }

    private fun isEventNewer(): Boolean {
        // Missing dates and times count as 0. For example, start 1000, event 5000 and live edge
        // 9000 give false at current time 9000 and true at 8000.
        val currentStartDate = eventProvider?.startDate()?.time ?: 0L
        val currentEventDate = eventSource?.snapshot()?.currentEvent()?.date?.time ?: 0L
        // an event dated after the start date is shown only while the live edge is ahead of the current time
        if (currentStartDate < currentEventDate) {
            val liveEdgeTime = eventProvider?.liveEdgeTime() ?: 0L
            val currentTime = eventProvider?.currentTime() ?: 0L
            if (liveEdgeTime <= currentTime) return false
        }
        return true
    }

    private fun showEvent(event: PushEvent?) {
        ((eventSource?.snapshot()?.currentEvent()?.item as? EventMetadata)?.let {
            titleView?.let {
                val headline = formatHeadline(event) ?: return
                it.text = headline
            }
            ViewUtils.animateVisibility(context, container, true, false, 500)
            iconView?.load2(it.type, EventIconImageView.IconSize.big, styleProvider)
        })
    }

    private fun updateCard() {
        val newEvent = eventSource?.snapshot()?.currentEvent()
        val headline = formatHeadline(newEvent)
        if (headline == null) return
        // Repeated updates for the same event do nothing while the card is shown.
        if (headline != titleView?.text || container?.visibility == View.GONE) {
            hideContainer()
            if (!notSpoiled) {
                if (eventProvider?.streamType() == StreamType.ON_DEMAND) {
                    // The event is read from the snapshot again when the post runs, 500 ms after
                    // the hide started.
                    ThreadUtils.mainHandler().postDelayed({ showEvent(eventSource?.snapshot()?.currentEvent()) }, 500)
                    return
                }
            }
            // The time listener is unsubscribed and then subscribed again, so each call registers
            // a fresh one.
            eventProvider?.timeObservable()?.unsubscribe(this)
            disposables = disposables + eventProvider?.timeObservable()?.subscribe(this) {
                // The show is scheduled on the first time tick that passes isEventNewer, and that
                // tick also unsubscribes the listener.
                if (isEventNewer()) {
                    ThreadUtils.mainHandler().postDelayed({ showEvent(eventSource?.snapshot()?.currentEvent()) }, 500)
                    eventProvider?.timeObservable()?.unsubscribe(this)
                }
            }
        }
    }

    override fun release() {
        super.release()
        iconView?.clearIcon()
        iconView = null
        styleProvider = null
        eventSource = null
        eventProvider = null
        mediaSource = null
        timelineSource = null
        // Clearing the flag lets a later subscribe call attach to snapshot updates again.
        snapshotSubscribed = false
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.highlights_event_card, this)
        container = findViewById(ResourceIds.IdRes.event_card_container)
        titleView = findViewById(ResourceIds.IdRes.event_card_title)
        iconView = findViewById(ResourceIds.IdRes.event_card_icon)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)

        eventSource = divaEngine.eventsController()
        eventProvider = divaEngine.playerProvider()
        mediaSource = divaEngine.settingsService()
        styleProvider = divaEngine.stringResolverService()
        timelineSource = divaEngine.uiService()

        iconView?.receiveSettings2(divaEngine.settingsService())
    }

    fun subscribe() {
        disposables = disposables + mediaSource?.changes()?.subscribe(this) {
            notSpoiled = mediaSource?.theme()?.spoilerConfig()?.state() == SpoilerState.NOT_SPOILED
            if (snapshotSubscribed) return@subscribe
            snapshotSubscribed = true
            disposables = disposables + eventSource?.snapshotUpdates()?.subscribeWith {
                // Only an explicit false waits; a null provider goes straight to updateCard. While
                // the player is not loaded, the card updates once on the next spoilerObservable
                // emission.
                if (eventProvider?.isLoaded() == false) {
                    disposables = disposables + eventProvider?.spoilerObservable()?.subscribe(this) {
                        updateCard()
                        eventProvider?.spoilerObservable()?.unsubscribe(this)
                    }
                } else {
                    updateCard()
                }
            }
        }
        disposables = disposables + timelineSource?.displayModes()?.subscribe(this) {
            // Here updateCard is posted to the main handler, while the snapshot path calls it
            // directly.
            ThreadUtils.mainHandler().post {
                updateCard()
            }
        }
    }
}
