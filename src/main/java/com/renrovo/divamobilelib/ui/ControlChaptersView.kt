/*
 * A horizontal chapter picker overlay for the player. onContextReady inflates the layout and wires
 * tap handling; onModulesProvided then takes services from the hub, builds the adapter and
 * subscribes to chapter and picture-in-picture events. Open or closed state lives in
 * uiService.chaptersIsOpen, which open, dismiss, the touch handler and updateChapters all read,
 * and the view starts hidden until open is called. Tapping an item closes the picker and then
 * hands the chosen marker to uiService.chapterSelected. The adapter reaches the recycler only if
 * onContextReady has already run and found it.
 */
package com.renrovo.divamobilelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.chapters.ChapterMarker
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.NativePipService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class ControlChaptersView : BaseModuleView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var chaptersWrapper: View? = null
    private var chaptersBackground: View? = null
    var titleText: TextView? = null
    private var subtitleText: TextView? = null
    var recycleView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    private var adapter: ChaptersAdapter? = null
    private var uiService: UIService? = null

    private var gestureDetector: GestureDetectorCompat? = null

    private var chapters: List<ChapterMarker>? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chaptersService: ChaptersService? = null
    private var dictionary: DictionaryClean? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null

    /**
     * Reads the localized select-chapter message from the dictionary; with no dictionary the text
     * is set to null, which shows as empty.
     */
    private fun updateTitleText() {
        titleText?.text = dictionary?.getMessageOrPlaceholder("diva_select_chapter")
    }

    /**
     * Releases service references and the wrapper's click listener before the base class disposes
     * the subscriptions added through addDisposable, including the per-holder ones the adapter
     * adds.
     */
    override fun disposeAll() {
        mediaPlayerService = null

        adapter = null

        chaptersWrapper?.setOnClickListener(null)
        chaptersWrapper = null

        chaptersService = null

        gestureDetector = null

        modulesProvider = null
        dictionary = null
        analyticsDispatcher = null
        uiService = null

        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_control_chapters, this)

        chaptersWrapper = findViewById(R.id.chaptersWrapper)
        progressBar = findViewById(R.id.controlChapters_ProgressBar)
        titleText = findViewById(R.id.title)
        recycleView = findViewById(R.id.recycler_view)
        subtitleText = findViewById(R.id.subtitleText)

        // Stays hidden until open makes it visible.
        visibility = GONE

        val manager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        recycleView?.layoutManager = manager

        // A single tap while the picker is open closes it; returning false leaves the tap
        // unconsumed by the detector.
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (uiService?.chaptersIsOpen == true)
                    dismiss()
                return false
            }
        })

        // The detector sees every event, but touches are consumed only while the picker is open,
        // so a closed wrapper lets them pass to views beneath.
        chaptersWrapper?.setOnTouchListener { _: View, motionEvent: MotionEvent ->
            gestureDetector?.onTouchEvent(motionEvent)
            return@setOnTouchListener uiService?.chaptersIsOpen ?: false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        // Kept so updateChapters and newly created item views can reach the hub.
        this.modulesProvider = modulesProvider

        uiService = modulesProvider.uiService
        mediaPlayerService = modulesProvider.mediaPlayerService
        chaptersService = modulesProvider.chaptersService
        dictionary = modulesProvider.configuration.dictionary
        analyticsDispatcher = modulesProvider.analyticsDispatcher

        updateTitleText()

        adapter = ChaptersAdapter()
        recycleView?.adapter = adapter

        // Fills the list once now; later, both chapter events re-read it the same way.
        updateChapters()
        addDisposable(modulesProvider.chaptersService.allChaptersChange.subscribe(this) {
            updateChapters()
        })
        addDisposable(modulesProvider.chaptersService.currentChapterChange.subscribe(this) {
            updateChapters()
        })

        // Entering picture-in-picture closes an open picker; it.second is the new state.
        addDisposable(modulesProvider.nativePipService.stateChange.subscribe(this) {
            if (uiService?.chaptersIsOpen == true && it.second == NativePipService.Companion.NativePipState.PIP_OPEN)
                dismiss()
        })
    }

    /**
     * Caches the service's list for the adapter and rebinds every visible holder. Only an explicit
     * hasChapters of false closes an open picker, so a missing service leaves it open.
     */
    private fun updateChapters() {
        chapters = modulesProvider?.chaptersService?.chapters

        if (chaptersService?.hasChapters == false && uiService?.chaptersIsOpen == true) {
            dismiss()
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Only an explicit false returns early, so with no uiService the view is still hidden and the
     * close is still tracked.
     */
    fun dismiss() {
        if (uiService?.chaptersIsOpen == false)
            return

        uiService?.modalDismiss = true
        uiService?.chaptersIsOpen = false
        visibility = GONE

        analyticsDispatcher?.trackChapterBrowserClosed()
    }

    fun isOpen(): Boolean {
        return uiService?.chaptersIsOpen == true
    }

    /**
     * Mirrors dismiss: an already open picker is not reopened, scrolled or tracked again.
     */
    fun open() {
        if (uiService?.chaptersIsOpen == true)
            return

        uiService?.chaptersIsOpen = true
        visibility = VISIBLE

        // Scrolls to the current chapter, or to the start when it is not known.
        val chapterIndex = chaptersService?.chapters
            ?.indexOf(chaptersService?.currentChapter)

        // indexOf gives -1 when the current chapter is absent from the list, and null when either
        // is missing. For example, a current chapter at index 3 scrolls to 3, while -1 or null
        // scrolls to 0.
        recycleView?.scrollToPosition(chapterIndex?.takeIf { it >= 0 } ?: 0)

        analyticsDispatcher?.trackChapterBrowserOpened()
    }

    internal class ChapterViewHolder(chapterElementView: ChapterElementView) : RecyclerView.ViewHolder(chapterElementView) {
        var chapterElementView: ChapterElementView = chapterElementView
    }

    private inner class ChaptersAdapter : RecyclerView.Adapter<ChapterViewHolder>() {
        /**
         * Remembers each holder's latest bound position, so event callbacks rebind the item the
         * holder now shows after recycling.
         */
        private val holderPositions = HashMap<ChapterViewHolder, Int>()

        override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {

            bindItem(holder, position)

            // Each holder subscribes once and is rebound at its latest position. The
            // subscriptions live in this view's disposables until disposeAll.
            if (holderPositions.put(holder, position) != null) return

            // Falls back to the first bound position if the holder has no entry.
            addDisposable(chaptersService?.allChaptersChange?.subscribe(this) {
                bindItem(holder, holderPositions[holder] ?: position)
            })

            addDisposable(chaptersService?.currentChapterChange?.subscribe(this) {
                bindItem(holder, holderPositions[holder] ?: position)
            })
        }

        /**
         * The layout root must be a ChapterElementView or the cast throws. Each item gets the hub
         * now if one is present.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.element_chapter, parent, false) as ChapterElementView

            modulesProvider?.also { view.onModulesProvided(it) }

            return ChapterViewHolder(view)
        }

        /**
         * Positions past the end of the cached list are skipped, leaving the holder's previous
         * content in place.
         */
        fun bindItem(holder: ChapterViewHolder, position: Int) {
            val list = chapters
            if (list != null && list.size > position) {
                val item = list[position]
                holder.chapterElementView.setItem(item)
                // Replaced on every bind, so the listener always captures the item currently
                // shown. dismiss runs first, so chaptersIsOpen is already false when the selection
                // is published.
                holder.chapterElementView.wrapper.setOnClickListener {
                    ViewClickInstrumentation.trackClick(it)
                    dismiss()

                    uiService?.chapterSelected = item
                }
            }
        }

        /**
         * A null list gives zero items.
         */
        override fun getItemCount(): Int {
            return chapters?.size ?: 0
        }
    }
}
