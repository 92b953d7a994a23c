/*
 * Builds and immediately shows alert dialogs, returning the shown dialog: either a cancelable
 * two-button confirmation whose positive button runs a callback, or a single-button info dialog.
 */
package com.renrovo.divacorelib.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object DialogUtils {
    @JvmStatic
    fun showDialog(context: Context?, title: String?, message: String?, positiveText: String? = null, negativeText: String? = null, callback: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // Back or an outside touch closes the dialog without running the callback.
        builder.setCancelable(true)
        val pText = positiveText ?: "Continue"
        val nText = negativeText ?: "Cancel"
        builder.setNegativeButton(nText) { dialog, _ -> onCancel(dialog) }
        // The callback runs before the dialog is dismissed.
        builder.setPositiveButton(pText) { dialog, _ -> onConfirm(callback,dialog) }
        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    private fun onConfirm(callback: () -> Unit, dialog: DialogInterface) {
        callback()
        dialog.dismiss()
    }

    private fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    @JvmStatic
    fun showInfoDialog(context: Context?, title: String?, message: String?): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // Because the dialog is not cancelable, only the Ok button can close it.
        builder.setCancelable(false)
        builder.setPositiveButton("Ok") { dialog, _ -> onOk(dialog) }
        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    private fun onOk(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
