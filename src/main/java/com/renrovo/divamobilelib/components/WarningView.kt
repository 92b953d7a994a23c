/*
 * Module view that shows a warning, with an optional image and text, driven by the UI service's
 * warning stream. Once modules are provided, a non-empty message shows the warning for two
 * seconds, and a null or empty one hides it at once. Each new showFor restarts that timer. The
 * layout is inflated hidden when the context is ready, and disposing hides the view again.
 */
package com.renrovo.divamobilelib.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.extensions.findViewInContainer
import com.renrovo.divamobilelib.ui.BaseModuleView
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class WarningView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {


    private val hideRunnable = Runnable { hide() }

    /**
     * Found lazily inside the inflated layout; the ?. calls below allow for a lookup that returns
     * null.
     */
    private val divaWarningImage by findViewInContainer<CachedImageView>(ResourceIds.Ids.divaWarningImageView)
    private val divaWarningText by findViewInContainer<FontTextView>(ResourceIds.Ids.divaWarningTextView)

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.Layouts.warningView, this)
        visibility = View.GONE
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        addDisposable(modulesProvider.uiService.warningVisibleEvent.subscribe(this) {
            // A null warning and an empty message both hide the view.
            if (it?.message.isNullOrEmpty()) hide()
            else it?.let { w -> if (!w.message.isNullOrEmpty()) showFor(w.imgRes, w.message) }
        })
    }

    /**
     * Hides the view first, then runs the base class's disposeAll.
     */
    override fun disposeAll() = run { visibility = View.GONE }.also { super.disposeAll() }

    fun hide() {
        visibility = View.GONE
    }

    fun show(imgRes: Int?, text: String) {
        if (imgRes != null) {
            // Goes through CachedImageView's override, which posts the change and fades the view
            // in.
            divaWarningImage?.setBackgroundResource(imgRes)
            divaWarningImage?.visibility = View.VISIBLE
        } else {
            divaWarningImage?.background = null
            divaWarningImage?.visibility = View.GONE
        }
        divaWarningText?.text = text
        visibility = View.VISIBLE
    }

    fun showFor(imgRes: Int?, text: String, millis: Long = 2000) {
        show(imgRes, text)
        // A pending hide from an earlier call is replaced, so it cannot cut this warning short.
        BackgroundDispatcher.mainHandler.removeCallbacks(hideRunnable)
        BackgroundDispatcher.mainHandler.postDelayed(hideRunnable, millis)
    }
}
