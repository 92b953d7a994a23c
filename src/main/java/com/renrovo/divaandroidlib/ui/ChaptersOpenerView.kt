/*
 * Shows a button with the current chapter's title and tells a registered listener when it is
 * tapped. After inflation, attachEngine takes the services from the engine and hides the views. It
 * then subscribes to configuration, display-mode, current-chapter and chapter-list changes, which
 * call applyChapters, refresh, updateLayout or hideViews. refresh shows the views only while a
 * current chapter exists, and updateLayout sizes the button and its top margin by orientation and
 * device type. release removes the click listener, unsubscribes from configuration and
 * display-mode changes and drops the service references before calling super.release.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DimensionUtils
import models.Chapter

class ChaptersOpenerView : BaseDivaView {
    interface OnChaptersRequestListener { fun onChaptersRequested() }
    private var onChaptersRequestListener: OnChaptersRequestListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int): super(context, attributeSet, defStyle)

    var chaptersButton: FontTextView? = null
    var chaptersOpenerWrapper: LinearLayout? = null
    var chaptersService: ChaptersService? = null
    var vocabularyService: VocabularyService? = null
    var activityService: ActivityService? = null
    var analyticService: AnalyticsService? = null
    var uiService: UiService? = null
    var stringResolverService: StringResolverService? = null

    var orientation: Int = Configuration.ORIENTATION_PORTRAIT
    var isTablet: Boolean = false

    fun setOnChaptersRequestListener(listener: OnChaptersRequestListener?) {
        onChaptersRequestListener = listener
    }

    override fun initView(context: Context) {
        View.inflate(this.context, ResourceIds.LayoutRes.view_chapters_opener, this)
        chaptersButton = findViewById(ResourceIds.IdRes.chapters_button)
        chaptersOpenerWrapper = findViewById(ResourceIds.IdRes.chapters_opener_wrapper)
    }


    override fun attachEngine(divaEngine: DivaEngine) {
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        stringResolverService = divaEngine.stringResolverService
        // If there is no activity service or configuration, the view falls back to the portrait
        // layout.
        orientation = activityService?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        isTablet = !DeviceUtils.isPhone(activityService?.activity)
        // Views start hidden, and applyChapters does nothing for a null chapter, so the button
        // stays gone until a chapter exists.
        hideViews()
        applyChapters(chaptersService?.currentChapter)

        // This subscription and the display-mode one are not kept in disposables; release removes
        // them with unsubscribe.
        activityService?.configurationChange?.subscribe(this) { conf ->
            this.orientation = conf.orientation
            updateLayout()
        }

        uiService?.displayModeChange?.subscribe(this) {
            refresh()
        }
        chaptersButton?.setOnClickListener{ onChaptersRequestListener?.onChaptersRequested() }
        // The two chapter subscriptions are kept in disposables and are not unsubscribed in
        // release.
        disposables = disposables +
            chaptersService?.currentChapterChange?.subscribe(this) {
                chaptersButton?.text = it?.title
                // A null chapter clears the text and hides the views; applyChapters then returns
                // without showing them again.
                if (it == null) hideViews()
                applyChapters(it)
            }
        disposables = disposables +
            chaptersService?.chaptersUpdate?.subscribe(this) {
                // An empty chapter list hides the button even if the service still reports a
                // current chapter.
                if(it.chapters.size > 0) {
                    applyChapters(chaptersService?.currentChapter)
                } else {
                    hideViews()
                }
            }
    }

    fun refresh() {
        chaptersService?.let {
            // Nothing happens until a chapters service is attached. updateLayout calls showViews,
            // which checks currentChapter again, so with no chapter the views stay hidden.
            if (it.currentChapter != null) { showViews() } else { hideViews() }
            updateLayout()
        }
    }

    private fun hideViews() {
        chaptersOpenerWrapper?.visibility = View.GONE
        chaptersButton?.visibility = View.GONE
    }

    private fun showViews() {
        chaptersService?.currentChapter?.let {
            chaptersOpenerWrapper?.visibility = View.VISIBLE
            chaptersButton?.visibility = View.VISIBLE
        }
    }

    private fun setButtonText(chapter: Chapter) {
        chaptersButton?.text = chapter.title
    }

    private fun updateLayout() {
        // In embedded windowed mode the button stays hidden whatever the chapter state.
        if (uiService?.displayMode == DisplayMode.EMBEDDED_WINDOWED) {
            hideViews()
            return
        }

        showViews()
        // The text size is set back to 11sp on each pass, so the 13sp used for tablets in
        // landscape does not carry over after rotating to portrait.
        chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        val isTabletDevice = !DeviceUtils.isPhone(activityService?.activity)
        val isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT)
        val isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE)
        // Orientations other than portrait or landscape leave the height and margin as they were.
        // For example, portrait gives a 23dp button with a 7dp top margin.
        if(isPortrait) {
            chaptersButton?.height = DimensionUtils.dpToPx(context, 23)
            setMarginTop(7)
        } else if(isLandscape) {
            // Tablets get a taller button with a larger text in landscape
            if (isTabletDevice) {
                chaptersButton?.height = DimensionUtils.dpToPx(context, 40)
                chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            } else {
                chaptersButton?.height = DimensionUtils.dpToPx(context, 35)
            }
            setMarginTop(15)
        }
    }

    private fun applyChapters(chapter: Chapter?) {
        if (chapter != null) {
            setButtonText(chapter)
            refresh()
        }
    }

    private fun setMarginTop(margin: Int) {
        // The view's layout params must be ConstraintLayout params; otherwise this cast throws.
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = DimensionUtils.dpToPx(context, margin)
    }

    override fun release() {
        chaptersButton?.setOnClickListener(null)
        chaptersButton = null

        activityService?.let { it0 ->
            it0.configurationChange?.unsubscribe(this)
        }
        activityService = null

        uiService?.let {
            it.displayModeChange?.unsubscribe(this)
        }
        uiService = null
        chaptersService = null
        vocabularyService = null
        activityService = null
        analyticService = null
        stringResolverService = null
        super.release()
    }

}
