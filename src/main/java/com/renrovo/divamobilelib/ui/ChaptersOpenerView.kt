/*
 * Shows a button with the current chapter's title and passes its clicks to a single
 * OnChaptersRequestListener. The opener is visible only when a current chapter exists and the
 * player size is not EMBEDDED_WINDOWED. Each show or hide also writes
 * chaptersService.openerIsVisible. onModulesProvided starts hidden and applies the current
 * chapter, then subscribes to configuration, player-size, current-chapter and chapter-list
 * changes, each of which ends in hiding, refreshing or re-laying out the opener. Text size, button
 * height and top margin depend on orientation and on whether the device is a phone or a tablet.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.bridge.ViewClickInstrumentation
import app.chapters.ChapterMarker
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.utils.AndroidUtils.ActivityUtils
import com.renrovo.divacorelib.utils.AndroidUtils.DimensionUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class ChaptersOpenerView : BaseModuleView {
    var chaptersService: ChaptersService? = null
    var dictionary: DictionaryClean? = null
    var activityService: ActivityService? = null
    var uiService: UIService? = null
    var chaptersOpenerWrapper: LinearLayout? = null
    var chaptersButton: FontTextView? = null
    var analyticsDispatcher: AnalyticsDispatcher? = null
    var stringResolverService: StringResolverService? = null
    var isTablet: Boolean = false
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT

    interface OnChaptersRequestListener {
        fun onChaptersRequested()
    }

    private var onChaptersRequestListener: OnChaptersRequestListener? = null

    override fun disposeAll() {
        // The click lambda captures this view, so it is removed before the button reference is
        // dropped.
        chaptersButton?.setOnClickListener(null)
        chaptersButton = null

        activityService?.onConfigurationChanged?.unsubscribeOwner(this)
        activityService = null
        uiService?.playerSizeChange?.unsubscribeOwner(this)
        uiService = null
        chaptersService = null
        dictionary = null
        activityService = null
        analyticsDispatcher = null
        stringResolverService = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        View.inflate(this.context, R.layout.chapters_opener, this)
        chaptersButton = findViewById(R.id.chapters_button)
        chaptersOpenerWrapper = findViewById(R.id.chapters_opener_wrapper)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        chaptersService = modulesProvider.chaptersService
        dictionary = modulesProvider.configuration.dictionary
        activityService = modulesProvider.activityService
        uiService = modulesProvider.uiService
        stringResolverService = modulesProvider.stringResolverService
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        isTablet = ActivityUtils.isTablet(activityService?.activity)

        // Starts hidden; the call below shows the opener only if a current chapter already exists,
        // and a null chapter leaves it hidden.
        hideOpener()
        onChapterChanged(chapterToSet = chaptersService?.currentChapter)
        activityService?.onConfigurationChanged?.subscribe(this) { conf ->
            orientation = conf.orientation
            updateLayout()
        }
        uiService?.playerSizeChange?.subscribe(this) {
            refreshOpener()
        }
        chaptersButton?.setOnClickListener {
            // The click is recorded first, then the listener, if one is set, is told that chapters
            // were requested.
            ViewClickInstrumentation.trackClick(it)
            onChaptersRequestListener?.onChaptersRequested()
        }
        // Added as disposables so the subscriptions end with the view. A null chapter hides the
        // opener.
        addDisposable(chaptersService?.currentChapterChange?.subscribe(this) { c ->
            chaptersButton?.text = c?.title
            if (c == null) hideOpener()
            onChapterChanged(c)
        })
        addDisposable(chaptersService?.allChaptersChange?.subscribe(this) { c ->
            if(c.chapters.isEmpty()) hideOpener() else onChapterChanged(chaptersService?.currentChapter)
        })
    }

    /**
     * Does nothing for null; callers that must hide on null call hideOpener themselves.
     */
    private fun onChapterChanged(chapterToSet: ChapterMarker?) {
        chapterToSet?.let { chapter ->
            setChapterTitle(chapter)
            refreshOpener()
        }
    }

    private fun setMarginTop(dp: Int) {
        // The cast requires the parent to be a ConstraintLayout and throws with other layout
        // params. The margin is written into the existing params object.
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = DimensionUtils.dpToPx(context, dp)
    }

    private fun hideOpener() {
        chaptersService?.openerIsVisible = false
        chaptersOpenerWrapper?.visibility = View.GONE
        chaptersButton?.visibility = View.GONE
    }

    /**
     * Only ever shows. With no service or no current chapter it leaves visibility as it is rather
     * than hiding.
     */
    private fun showOpener() {
        chaptersService?.let {
            if (it.currentChapter != null) {
                it.openerIsVisible = true
                chaptersOpenerWrapper?.visibility = View.VISIBLE
                chaptersButton?.visibility = View.VISIBLE
            }
        }
    }

    private fun setChapterTitle(chapterToSet: ChapterMarker) {
        chaptersButton?.text = chapterToSet.title
    }

    private fun updateLayout() {
        // The embedded windowed size always wins: it hides the opener even right after
        // refreshOpener has shown it.
        if (uiService?.playerSize == PlayerScreenMode.EMBEDDED_WINDOWED) {
            hideOpener()
        } else {
            showOpener()
            // 11 sp is the base size, and only a phone in landscape raises it to 13 sp. Example: a
            // landscape tablet gets 11 sp, a 35 dp height and a 15 dp top margin, while portrait
            // on any device gets 11 sp, 23 dp and 7 dp.
            chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.toFloat())
            val isPhone = !ActivityUtils.isTablet(activityService?.activity)
            // Orientations other than portrait and landscape keep the text size set above but
            // leave the height and margin unchanged.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                chaptersButton?.setHeight(DimensionUtils.dpToPx(context, 23))
                setMarginTop(7)
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isPhone) {
                    chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.toFloat())
                    chaptersButton?.setHeight(DimensionUtils.dpToPx(context, 40))
                } else {
                    chaptersButton?.setHeight(DimensionUtils.dpToPx(context, 35))
                }
                setMarginTop(15)
            }
        }
    }

    /**
     * Picks visibility from the current chapter, then lets updateLayout apply the player-size rule
     * and the sizing. It does nothing while no chapters service is set.
     */
    fun refreshOpener() {
        chaptersService?.let {
            if (it.currentChapter != null) showOpener() else hideOpener()
            updateLayout()
        }
    }

    /**
     * Only one listener is kept: a new call replaces it and null removes it.
     */
    fun setOnChaptersRequestListener(listener: OnChaptersRequestListener?) {
        onChaptersRequestListener = listener
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context,
        attributeSet,
        defStyleAttr)
}
