/*
 * A media route chooser dialog fragment that lays its dialog out edge to edge with hidden
 * navigation, and reports through detachEvent when it leaves its host.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import com.renrovo.divamobilelib.events.Stream

class MediaRouteChooserFragment : MediaRouteChooserDialogFragment() {
    val detachEvent = Stream<Unit>()

    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {

        val dialog = super.onCreateChooserDialog(context, savedInstanceState)
        // ORs the new flags into the current visibility so existing flags are kept; the
        // double-bang throws if the dialog has no window.
        dialog.window!!.decorView.systemUiVisibility = dialog.window!!.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        return dialog
    }

    override fun onDetach() {
        // Emits before the superclass detach, so subscribers run while the fragment is still
        // attached.
        detachEvent.emit(Unit)
        super.onDetach()
    }
}
