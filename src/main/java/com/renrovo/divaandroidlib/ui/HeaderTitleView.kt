/*
 * Header bar that shows a title formatted from the settings theme, the video's current time and
 * the current push event, next to an action button and a hidden library info dialog. inflateLayout
 * caches the child views, and onEngineAttached copies the engine's services into fields and
 * subscribes to push, video data, configuration and theme changes so the title is rebuilt whenever
 * any of them changes. It also wires the action button and the easter egg listener. release undoes
 * these subscriptions using this view as the key, then drops its references. onLayout shrinks the
 * title text when the parent is narrow.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.LibraryInfo
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.bind
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DimensionUtils
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.MiscUtils

class HeaderTitleView : BaseDivaView {

    private var actionButton: ImageButton? = null
    private var titleText: FontTextView? = null
    /**
     * Service references are copied from the engine in onEngineAttached and set to null in
     * release; each use goes through a safe call, so they do nothing before attach or after
     * release.
     */
    private var infoService: SettingsService? = null
    private var pushProvider: PushService? = null
    private var videoService: VideoDataService? = null
    private var playerController: ActivityService? = null
    private var controller: AnalyticsService? = null
    private var dataProvider: PlayerProvider? = null
    /**
     * Holds the dialog most recently built by the easter egg so that its Ok handler can dismiss
     * it.
     */
    private var infoDialog: AlertDialog? = null
    private var easterEggView:EasterEggView? = null

    /**
     * Parent width used for the last text size computation; it stays 0 until a layout pass sees a
     * non-zero width.
     */
    internal var lastParentWidth: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private fun updateTitle() {
        actionButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.actionIcon))
        // This only ever hides the action button on phones; this method never makes it visible
        // again.
        if (DeviceUtils.isPhone(context as Activity))
            actionButton?.visibility = View.GONE
        titleText?.text = MiscUtils.formatTitle(infoService?.theme, videoService?.currentTime, pushProvider?.currentEvent)
        titleText?.visibility = View.VISIBLE
    }

    override fun release() {
        // The unsubscribe calls go through the service fields, so they must run before those
        // fields are nulled below.
        playerController?.configurationChanges?.unsubscribe(this)
        infoService?.themeChanged?.unsubscribe(this)
        pushProvider?.pushEventChanges?.unsubscribe(this)
        videoService?.videoDataChanges?.unsubscribe(this)
        actionButton?.setOnClickListener(null)
        easterEggView?.onEasterEggListener = null
        playerController = null
        infoService = null
        pushProvider = null
        dataProvider = null
        videoService = null
        actionButton = null
        easterEggView = null
        controller = null
        super.release()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.headerTitleView, this)
        actionButton = findViewById<ImageButton>(R.id.actionButton)
        titleText = findViewById<FontTextView>(R.id.titleText)
        easterEggView  = findViewById<EasterEggView>(R.id.easterEggView)
    }

    override fun onEngineAttached(divaEngine: DivaEngine) {
        playerController = divaEngine.activityService
        pushProvider = divaEngine.pushService
        videoService = divaEngine.videoDataService
        infoService = divaEngine.settingsService
        controller = divaEngine.analyticsService
        dataProvider = divaEngine.playerProvider

        // Combines each new push event with the current theme and time; the nested run blocks skip
        // the update once release has nulled either service.
        pushProvider?.pushEventChanges?.let {
            it.bind(this, { newValue ->
                infoService?.run {
                    videoService?.run {
                        titleText?.text = MiscUtils.formatTitle(infoService?.theme, videoService?.currentTime, newValue)
                        titleText?.visibility = View.VISIBLE
                    }
                }
            })
        }


        videoService?.videoDataChanges?.let {
            // Each video data emission is a pair whose second element is used as the current time.
            it.bind(this, { newValue ->
                infoService?.run {
                    pushProvider?.run {
                        titleText?.text = MiscUtils.formatTitle(infoService?.theme, newValue.second, pushProvider?.currentEvent)
                        titleText?.visibility = View.VISIBLE
                    }
                }
            })
        }


        updateTitle()
        // Only the configuration subscription's result is added to disposables; the theme and
        // video data subscriptions are undone in release instead.
        disposables = disposables + playerController?.configurationChanges?.subscribe(this) { updateTitle() }
        infoService?.themeChanged?.listen(this) { updateTitle() }

        videoService?.videoDataChanges?.subscribe(this) { updateTitle() }

        actionButton?.setOnClickListener { playerController?.performAction() }
        easterEggView?.onEasterEggListener = object: EasterEggView.EasterEggListener{
            override fun onEasterEgg() {
                if(context == null)
                    return
                // The message is a header line followed by each LibraryInfo line, joined with
                // CRLF; with lines A and B it reads header, A, B on three lines.
                val buffer = StringBuilder()
                buffer.append("Diva: 4.12.2.14")
                LibraryInfo.lines.forEach {
                    buffer.append("\r\n")
                    buffer.append(it)
                }
                val builder = AlertDialog.Builder(context!!)

                builder.setTitle("Library info")
                        .setMessage(buffer.toString()).setPositiveButton("Ok") { dialogInterface, i -> infoDialog!!.dismiss() }
                // infoDialog is assigned before show, so the Ok handler always finds it set.
                infoDialog = builder.create()

                infoDialog!!.show()
            }
        }
        titleText?.visibility = View.VISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parent = parent as View
        val refWidth = parent.width
        // The text size is recomputed only when the parent has a real width that differs from the
        // last one, so repeated layout passes cost nothing.
        if (refWidth == 0 || lastParentWidth == refWidth)
            return
        lastParentWidth = refWidth
        val minTextSize = resources.getDimension(R.dimen.headerTextSize)
        var textSize = DimensionUtils.scaledSize(context, minTextSize)
        // Smaller title when the parent is 500dp wide or less
        if (lastParentWidth <= DimensionUtils.dpToPx(context, 500))
            textSize *= 0.75f
        titleText?.setTextSize(textSize)
    }
}
