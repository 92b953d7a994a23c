/*
 * Shows one chapter as a row with a title and a duration label, with horizontal padding that
 * follows the screen orientation. inflateViews must run before setItem or updateChapterColors,
 * because both write to the lateinit views it assigns. attachEngine takes the services from the
 * engine, applies the current orientation and subscribes to configuration changes so the padding
 * is re-applied on each change. setItem fills the texts and then calls updateChapterColors, which
 * compares the chapter with the service's current chapter. release removes the subscription.
 */
package com.renrovo.divaandroidlib.ui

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
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.TimeFormatter
import okhttp3.Call
import model.Chapter

class ChapterElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {

    internal var activityService: ActivityService? = null
    internal var vocabularyService: VocabularyService? = null
    internal var uiService: UiService? = null
    internal var chaptersService: ChaptersService? = null
    internal lateinit var wrapper: LinearLayout
    internal lateinit var titleTextView: TextView
    internal lateinit var durationTextView: TextView
    internal var call: Call? = null
    internal var currentChapter: Boolean? = null
    internal var live: Boolean? = null
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT

    /**
     * Only the horizontal padding changes, 15dp in portrait and 25dp in landscape, and vertical
     * padding is forced to 0; any other orientation value leaves the padding as it was.
     */
    private fun refreshOrientation() {
        if (orientation==Configuration.ORIENTATION_PORTRAIT) {
            setPadding(DeviceUtils.dpToPx(context, 15),0,DeviceUtils.dpToPx(context, 15),0)
        } else if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
            setPadding(DeviceUtils.dpToPx(context, 25),0,DeviceUtils.dpToPx(context, 25),0)
        }
    }

    /**
     * The unsubscribe has to come before activityService is nulled, since afterwards the service
     * can no longer be reached and its callback would keep writing to this view.
     */
    override fun release() {
        activityService?.configurationChanges?.unsubscribe(this)
        activityService = null
        super.release()
    }

    override fun inflateViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_chapter, this, true)
        titleTextView = findViewById<TextView>(R.id.chapter_title)
        durationTextView = findViewById<TextView>(R.id.chapter_duration)
        wrapper = findViewById<LinearLayout>(R.id.chapter_wrapper)
    }

    /**
     * Orientation falls back to portrait when there is no configuration, and the subscription is
     * keyed by this view so release can remove it.
     */
    override fun attachEngine(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService
        orientation = activityService?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        refreshOrientation()
        activityService?.configurationChanges?.subscribe(this) {
            conf ->
                            orientation = conf.orientation
                            refreshOrientation()
        }
    }

    /**
     * Both labels start white. With no current chapter nothing else changes, and currentChapter
     * and live keep their earlier values. For example, a live chapter that is not current gets
     * grey text, and then its duration is set back to white on the live background.
     */
    fun updateChapterColors(chapter: Chapter) {
        durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        titleTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        val current = chaptersService?.current
        if (current != null) {
            if (current.id != chapter.id) {
                durationTextView.setTextColor(Color.parseColor("#878787"))
                titleTextView.setTextColor(Color.parseColor("#878787"))
                currentChapter = false
            } else {
                currentChapter = true
            }
            if (chapter.isLive) {
                durationTextView.setBackgroundResource(R.drawable.durationLiveBackground)
                durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))

            } else {
                durationTextView.setBackgroundResource(0)

            }
            live = chapter.isLive
        }
    }

    /**
     * The title's left padding is reset to 0 on each call, so left padding from an earlier call
     * does not carry over.
     */
    fun setItem(chapter: Chapter) {
        wrapper.visibility=View.VISIBLE
        titleTextView.setPadding(0, titleTextView.paddingTop, titleTextView.paddingRight,titleTextView.paddingBottom)
        // A null or empty title hides only the title; the duration text and colors keep whatever
        // they held before.
        if (TextUtils.isEmpty(chapter.title)) {
            titleTextView.text=""
            titleTextView.visibility=View.GONE
        } else {
            val title = chapter.title
            title?.length!!
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX.
            val titlePadding = resources.getDimension(R.dimen.chapter_title_text_size)
            val top = resources.getDimension(R.dimen.chapter_top_padding)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlePadding)
            titleTextView.setPadding(titleTextView.totalPaddingLeft,top.toInt(), titleTextView.paddingRight,titleTextView.paddingBottom)
            titleTextView.text=title
            titleTextView.visibility=View.VISIBLE
            val duration: String?
            if (chapter.isLive) {
                duration = vocabularyService?.getTerm("diva_live")?.toUpperCase()
            } else {
                duration = TimeFormatter.format(chapter.startTime)
            }
            durationTextView.text=duration
            durationTextView.visibility = View.VISIBLE

            // Colors are applied last because they may override the duration color set by the live
            // styling.
            updateChapterColors(chapter)

        }
    }
}
