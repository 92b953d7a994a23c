/*
 * Renders one chapter row: a title plus either the chapter's formatted duration or, for a flagged
 * chapter, the dictionary's "diva_live" text in upper case. onContextReady inflates the layout and
 * must run before setItem, because the view fields are lateinit. onModulesProvided takes the
 * services and sets orientation-dependent side padding, then keeps it current through a
 * configuration-change subscription that disposeAll removes. setItem fills the texts and then
 * calls applyChapterColors. That method compares the row with the chapters service's current
 * chapter to pick colors, and records the result in isCurrentChapter and isLive.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chapters.ChapterMarker
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.utils.AndroidUtils.DimensionUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.TimeFormatter
import app.clean.getMessageOrPlaceholder
import okhttp3.Call
import java.util.Locale

class ChapterElementView : BaseModuleView  {
    internal lateinit var wrapper: LinearLayout
    internal lateinit var titleTextView: TextView
    internal lateinit var durationTextView: TextView
    internal var uiService: UIService? = null
    internal var chaptersService: ChaptersService? = null
    internal var activityService: ActivityService? = null
    internal var dictionary: DictionaryClean? = null
    internal var call: Call? = null
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT
    /**
     * Both stay null until applyChapterColors runs while the chapters service reports a current
     * chapter, and they are never reset afterwards.
     */
    internal var isCurrentChapter: Boolean? = null
    internal var isLive: Boolean? = null

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(context,
        attributeSet,
        defStyleAttr)

    override fun disposeAll() {
        // The subscription is removed while the service reference still exists, since after
        // nulling it could no longer be reached from here.
        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById lookups below can find them.
        inflater.inflate(R.layout.chapter_element, this, true)
        titleTextView = findViewById(R.id.chapter_title)
        durationTextView = findViewById(R.id.chapter_duration)
        wrapper = findViewById(R.id.chapter_wrapper)
    }

    public override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        activityService = modulesProvider.activityService
        uiService = modulesProvider.uiService
        chaptersService = modulesProvider.chaptersService
        dictionary = modulesProvider.configuration.dictionary
        // Falls back to portrait when there is no service or configuration, so updatePadding gets
        // a case it handles.
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        updatePadding()
        activityService?.onConfigurationChanged?.subscribe(this) { c ->
            orientation = c.orientation
            updatePadding()
        }
    }

    /**
     * Sets equal left and right padding: 15 dp in portrait and 25 dp in landscape, with no
     * vertical padding. Any other orientation value leaves the current padding untouched.
     */
    private fun updatePadding() {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val r: Int = DimensionUtils.dpToPx(context, 15)
                this.setPadding(r, 0, DimensionUtils.dpToPx(context, 15), 0)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val r: Int = DimensionUtils.dpToPx(context, 25)
                this.setPadding(r, 0, DimensionUtils.dpToPx(context, 25), 0)
            }
        }
    }

    fun setItem(chapter: ChapterMarker) {
        wrapper.visibility = View.VISIBLE
        // Clears the title's left padding first so a value from a previous item does not carry
        // over. The non-empty branch then sets the left padding again from totalPaddingLeft.
        titleTextView.setPadding(0,
            titleTextView.paddingTop,
            titleTextView.paddingRight,
            titleTextView.paddingBottom)
        // With an empty title only the title is hidden; the duration text, its visibility and the
        // colors keep whatever an earlier setItem call left.
        if (TextUtils.isEmpty(chapter.title)) {
            titleTextView.text = ""
            titleTextView.visibility = View.GONE
        } else {
            val title = chapter.title
            val numChar = title.length
            var dimension = resources.getDimension(R.dimen.chapter_title_text_size)
            val marginTitle = resources.getDimension(R.dimen.chapter_title_padding_top)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
            titleTextView.setPadding(titleTextView.totalPaddingLeft,
                marginTitle.toInt(),
                titleTextView.paddingRight,
                titleTextView.paddingBottom)
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
            // A flagged chapter shows the localized live label instead of its duration. If the
            // dictionary is null the text becomes null and the view shows nothing.
            durationTextView.text = if (chapter.isFlagged) dictionary?.getMessageOrPlaceholder("diva_live")?.uppercase(Locale.getDefault()) else TimeFormatter.formatTime(chapter.duration)
            durationTextView.visibility = View.VISIBLE
            applyChapterColors(chapter)
        }
    }

    fun applyChapterColors(chapter: ChapterMarker) {
        // Both texts start white on each call, so a row reused for another chapter does not keep
        // the grey of an earlier non-current state.
        durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        titleTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))

        val currentChapter = chaptersService?.currentChapter
        // With no current chapter the texts stay white, and the duration background and the two
        // state fields are left as they were.
        if (currentChapter != null) {
            if (currentChapter.id != chapter.id) {
                // Example: if the current chapter has id 3 and this row shows id 5, both texts
                // turn grey and isCurrentChapter becomes false.
                durationTextView.setTextColor(Color.parseColor("#878787"))
                titleTextView.setTextColor(Color.parseColor("#878787"))
                isCurrentChapter = false
            } else {
                isCurrentChapter = true
            }
            if (chapter.isFlagged) {
                durationTextView.setBackgroundResource(R.drawable.chapter_live_background)
                // This runs after the grey branch, so a flagged chapter's duration stays white on
                // the live background even when it is not the current chapter.
                durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            } else {
                // Resource 0 removes the background, which clears a live badge left from an
                // earlier flagged chapter.
                durationTextView.setBackgroundResource(0)
            }
            isLive = chapter.isFlagged
        }
    }
}
