/*
 * Wraps a given view in a titleless dialog that fills the window and cannot be cancelled by the
 * user. showFullScreen shows it and sets its full-size layout and background.
 */
package com.renrovo.divamobilelib.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.renrovo.divamobilelib.R

class ViewDialog(context: Context, view: View) : Dialog(context, R.style.ViewDialogStyle) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismissDialog() {
        this.dismiss()
    }

    fun showFullScreen() {
        // While the dialog is already showing, a call does nothing, so the layout and background
        // are set once per showing.
        if (!this.isShowing) {
            show()
            this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.window?.setBackgroundDrawableResource(R.drawable.view_dialog_background)
        }
    }
}
