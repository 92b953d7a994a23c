/*
 * Shows the chapter list as a horizontal RecyclerView that opens and closes under the engine's UI
 * service, which holds the open flag that the open, close and tap logic checks. initLayout
 * inflates the views and sets up tap handling. bindEngine takes the services from the engine,
 * attaches the adapter and subscribes to chapter and language events, relying on the views from
 * initLayout, since a null list view leaves the adapter unattached. expand and collapse change the
 * flag, the view's visibility and the analytics callbacks, and a tap on the wrapper or on a
 * chapter closes the list.
 */
package com.renrovo.divaandroidlib.ui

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
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.GestureCallback
import models.Chapter

class ControlChaptersView : BaseDivaView {
    var titleText: TextView? = null
    private var progressBar: ProgressBar? = null
    var recycleView: RecyclerView? = null
    var chaptersWrapper: View? = null
    private var headerView: View? = null
    private var subtitleText: TextView? = null
    private var adapter: ChapterAdapter? = null
    private var playerControls: UiService? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private var divaEngine: DivaEngine? = null
    private var chapters: List<Chapter>? = null
    private var playbackProvider: PlayerProvider? = null
    private var chaptersState: ChaptersService? = null
    private var stringProvider: VocabularyService? = null
    private var controlsListener: AnalyticsService? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, style: Int) : super(context, attrs, style)

    /**
     * Drops every service reference; only the language subscription is removed here by name, while
     * the chapter subscriptions kept in disposables are not touched in this method.
     */
    override fun release() {
        playbackProvider = null
        adapter = null
        chaptersWrapper?.setOnClickListener(null)
        chaptersWrapper = null
        chaptersState = null
        gestureDetector = null
        divaEngine = null
        stringProvider?.languageChanged?.unsubscribe(this)
        stringProvider = null
        controlsListener = null
        playerControls = null
        super.release()
    }

    override fun initLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.control_chapters, this)
        chaptersWrapper = findViewById<View>(R.id.chapters_wrapper)
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        titleText = findViewById<View>(R.id.chapters_title) as TextView
        recycleView = findViewById<View>(R.id.chapters_list) as RecyclerView
        subtitleText = findViewById<View>(R.id.chapters_subtitle) as TextView
        // Starts hidden; only expand makes the view visible.
        this.visibility = View.GONE
        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        recycleView?.layoutManager = layoutManager
        // A single tap while the chapters are open closes them; returning false leaves the event
        // unconsumed by the detector.
        gestureDetector = GestureDetectorCompat(context, object : GestureCallback() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (playerControls != null && playerControls!!.isChaptersOpen) {
                    collapse()
                }
                return false
            }
        })
        // The touch is consumed only while the chapters are open
        chaptersWrapper?.setOnTouchListener(OnTouchListener { _, motionEvent ->
            gestureDetector?.onTouchEvent(motionEvent)
            playerControls?.isChaptersOpen ?: false
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindEngine(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        playerControls = divaEngine.uiService
        playbackProvider = divaEngine.playerProvider
        chaptersState = divaEngine.chaptersService
        stringProvider = divaEngine.vocabularyService
        controlsListener = divaEngine.analyticsService
        // Sets the title now and again on each language change, so it follows the vocabulary
        // service.
        updateTitleText()
        stringProvider?.languageChanged?.subscribe(this) { updateTitleText() }
        adapter = ChapterAdapter()
        recycleView?.adapter = adapter
        // Loads the list once now, then again on every list update or current chapter change.
        refreshChapters()
        disposables = disposables + divaEngine.chaptersService.chaptersUpdated.subscribe(this) { refreshChapters() }
        disposables = disposables + divaEngine.chaptersService.currentChapterChanged.subscribe(this) { refreshChapters() }
    }

    private fun refreshChapters() {
        chapters = divaEngine?.chaptersService?.chapters
        // For content that is not live, an open list is closed on every refresh, so a chapter
        // change during playback hides it.
        if (chaptersState != null && !chaptersState!!.isLive && playerControls?.isChaptersOpen == true) {
            collapse()
        }
        // Redraws every row, since the list reference may have been replaced as a whole.
        adapter?.notifyDataSetChanged()
    }

    private fun updateTitleText() {
        titleText?.text = stringProvider?.getString("diva_select_chapter")
    }

    fun collapse() {
        // Returns early only when the flag is known to be false; with no UI service bound it still
        // hides the view and reports the collapse.
        if (playerControls?.isChaptersOpen == false) {
            return
        }
        playerControls?.setControlsVisible(true)
        playerControls?.setChaptersOpen(false)
        this.visibility = View.GONE
        controlsListener?.onChaptersCollapsed()
    }

    /**
     * False when no UI service is bound.
     */
    val isExpanded: Boolean
        get() = playerControls != null && playerControls!!.isChaptersOpen

    fun expand() {
        // With no UI service bound the check fails, so the view is still shown and the expansion
        // reported.
        if (playerControls?.isChaptersOpen == true) {
            return
        }
        playerControls?.setChaptersOpen(true)
        this.visibility = View.VISIBLE
        // Scroll to the current chapter, or to the start when it is not known
        val position = chaptersState?.chapters?.indexOf(chaptersState?.currentChapter)
        // indexOf gives -1 when the current chapter is not in the list, for example when it is
        // null, so the list scrolls to 0.
        recycleView?.scrollToPosition(if (position != null && position >= 0) position else 0)
        controlsListener?.onChaptersExpanded()
    }

    class ChapterViewHolder(var chapterView: ChapterElementView) : RecyclerView.ViewHolder(chapterView)

    private inner class ChapterAdapter : RecyclerView.Adapter<ChapterViewHolder>() {
        /**
         * Last position bound to each holder; an entry also marks that the holder has already
         * subscribed.
         */
        private val holderPositions = HashMap<ChapterViewHolder, Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.chapter_element, parent, false) as ChapterElementView
            // Rows are attached to the engine only when one is bound.
            if (divaEngine != null) view.attachEngine(divaEngine!!)
            return ChapterViewHolder(view)
        }

        public override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
            bindChapter(holder, position)
            // Rebind the item whenever the chapter list or the current chapter changes. Each holder
            // subscribes once and rebinds at its latest position.
            if (holderPositions.put(holder, position) == null) {
                // The adapter is the subscriber; the lambda reads the holder's latest position and
                // falls back to the first one only if the map entry is gone.
                disposables = disposables + chaptersState?.chaptersUpdated?.subscribe(this) { bindChapter(holder, holderPositions[holder] ?: position) }
                disposables = disposables + chaptersState?.currentChapterChanged?.subscribe(this) { bindChapter(holder, holderPositions[holder] ?: position) }
            }
        }

        private inner class ChapterClickListener(
                private val chapter: Chapter,
                private val adapter: ChapterAdapter,
                private val position: Int,
                private val holder: ChapterViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                // Closes the list before asking the UI service to switch to the chapter.
                collapse()
                playerControls?.selectChapter(chapter)
            }

        }

        fun bindChapter(holder: ChapterViewHolder, position: Int) {
            // A position past the end of the current list is skipped: if the list shrinks from 5
            // to 3, a holder at 4 keeps showing its old chapter.
            if (chapters != null && chapters!!.size > position) {
                val chapter = chapters!![position]
                holder.chapterView.item = chapter
                // A fresh listener on every bind, so a reused holder selects the chapter it now
                // shows.
                holder.chapterView.wrapper.setOnClickListener(ChapterClickListener(chapter, this, position, holder))
            }
        }

        override fun getItemCount(): Int {
            // Zero rows until a chapter list is loaded.
            return if (chapters != null) chapters!!.size else 0
        }
    }
}
