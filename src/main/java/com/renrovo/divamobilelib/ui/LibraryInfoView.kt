/*
 * A module view showing a title and back button that resizes the title to its parent's width and
 * opens a library-info dialog when its easter-egg view fires. onModulesProvided installs that
 * listener and captures the services hub. In debug builds the dialog offers a button that builds a
 * PlayerControlsView inside a second dialog on first use and reuses it afterwards. disposeAll
 * clears the listener and the view references before the base class disposes.
 */
package com.renrovo.divamobilelib.ui

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divaandroidlib.ui.EasterEggView
import com.renrovo.divamobilelib.BuildConfig
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.utils.PlayerServiceHub

open class LibraryInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): BaseModuleView(context, attrs, defStyle) {
    internal var titleText: FontTextView? = null
    protected var backButton: ImageButton? = null

    private var infoDialog: AlertDialog? = null
    private var debugDialog: AlertDialog? = null
    private var debugPanel: PlayerControlsView? = null
    protected var easterEggView: EasterEggView? = null

    private var lastWidth = 0

    /**
     * The listener is removed first, so the lambda holding this view and the services hub is no
     * longer reachable from the easter-egg view.
     */
    override fun disposeAll() {
        easterEggView?.setOnEasterEggListener(null)
        backButton = null
        easterEggView = null
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // Shows the library versions and, in debug builds, an entry to the debug panel
        easterEggView?.setOnEasterEggListener {
            // With no context available, no dialog is built.
            val ctx = context ?: return@setOnEasterEggListener
            val libsTexts = StringBuilder()
            libsTexts.append("Diva: ").append("5.4.4")
            // Each third-party library entry goes on its own CRLF-separated line after the Diva
            // line.
            for (dep in BuildConfig.THIRD_PARTY_LIBRARIES)
                libsTexts.append("\r\n").append(dep)
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle("Library info").setMessage(libsTexts.toString())
                    .setPositiveButton("Ok") { _, _ ->
                        infoDialog!!.dismiss()
                    }
            if (DivaEngine.isDebugBuild) {
                builder.setNeutralButton("Debug Panel") { _, _ ->
                    infoDialog!!.dismiss()
                    showDebugPanel(modulesProvider)
                }
            }
            // The dialog is stored before showing so that the button handlers can dismiss it
            // through infoDialog.
            infoDialog = builder.create()
            infoDialog!!.show()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The title size is recomputed only when the parent width is known (non-zero) and differs
        // from the last width handled, so repeated layouts at one width skip the work.
        val parentWidth = (parent as View).width
        if (parentWidth != 0 && lastWidth != parentWidth) {
            lastWidth = parentWidth
            var titleSize = resources.getDimension(ResourceIds.Dimens.title_text_size)
            val ctx = context
            // The dimension resource is in pixels and is converted to sp before scaling and
            // assigning it as textSize. For example, on a parent 500dp wide or narrower, a 24sp
            // title becomes 18sp.
            titleSize = AndroidUtils.DimensionUtils.pxToSp(ctx, titleSize).toFloat()
            if (lastWidth <= AndroidUtils.DimensionUtils.dpToPx(ctx, 500))
                titleSize *= 0.75f
            titleText?.textSize = titleSize
        }
    }

    /**
     * The panel and its dialog are built only on the first call, keeping the first services hub.
     * Later calls show the same dialog again.
     */
    private fun showDebugPanel(modulesProvider: PlayerServiceHub) {
        if (debugPanel == null) {
            debugPanel = PlayerControlsView(context).also {
                it.modulesProvider = modulesProvider
            }
            debugDialog = AlertDialog.Builder(context)
                    .setTitle("Diva Debug Panel")
                    .setPositiveButton("Close") { _, _ ->
                        debugDialog?.dismiss()
                    }.create()
            debugDialog?.setView(debugPanel)
            // Touches outside the dialog don't close it; the Close button dismisses it.
            debugDialog?.setCanceledOnTouchOutside(false)
        }
        debugDialog?.show()
    }
}
