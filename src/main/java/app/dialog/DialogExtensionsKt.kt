/*
 * Turns a DialogBuilder configured through a lambda into a shown AlertDialog. showDialog and
 * showDialogFromFragment run the caller's block on a fresh DialogBuilder and pass it to
 * buildDialog. buildDialog picks one of two modes: a standard title with positive and negative
 * buttons, or, when a DialogViewBuilder was set, an inflated custom layout with its own buttons
 * and description wired up. Clicks go through the private on...Click helpers, which call the
 * stored actions; custom-button clicks are also reported to ViewClickInstrumentation first.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.bridge.ViewClickInstrumentation

/**
 * Creates, shows and returns the dialog. The two modes are exclusive, so once dialogView is set,
 * the title and positive/negative button settings are ignored.
 */
private fun Activity.buildDialog(dialogBuilder: DialogBuilder): AlertDialog {
    // Set once the dialog is created; the custom button listeners read it on click
    lateinit var alertDialog: AlertDialog

    val builder = if (dialogBuilder.themeResId != null) {
        AlertDialog.Builder(this, dialogBuilder.themeResId!!)
    } else {
        AlertDialog.Builder(this)
    }

    if(dialogBuilder.dialogView == null) {
        dialogBuilder.titleResId?.run {
            builder.setTitle(this@buildDialog.getString(this))
        }
        dialogBuilder.positiveTextResId?.run {
            // Actions default to no-op objects, so a button is added whenever its text id is set,
            // unless null was passed explicitly as the action.
            if (dialogBuilder.positiveAction != null) {
                builder.setPositiveButton(this) { dialog, which ->
                    onPositiveClick(dialogBuilder, dialog, which)
                }
            }
        }
        dialogBuilder.negativeTextResId?.run {
            if (dialogBuilder.negativeAction != null) {
                builder.setNegativeButton(this) { dialog, which ->
                    onNegativeClick(dialogBuilder, dialog, which)
                }
            }
        }
    } else {
        // With no layoutId, the custom branch sets no view at all.
        dialogBuilder.dialogView!!.layoutId?.run {
            val view = layoutInflater.inflate(this, null).apply {
                builder.setView(this)

                if (dialogBuilder.dialogView?.firstButtonId != null
                    && dialogBuilder.dialogView?.firstButtonAction != null) {
                    // The inflated layout must contain this id; if findViewById returns null, the
                    // assertion throws while the dialog is being built.
                    findViewById<View>(dialogBuilder.dialogView!!.firstButtonId!!)!!
                        .setOnClickListener { view : View ->
                            onFirstButtonClick(dialogBuilder, alertDialog, view)
                        }
                }
                if (dialogBuilder.dialogView?.secondButtonId != null
                    && dialogBuilder.dialogView?.secondButtonAction != null) {
                    findViewById<View>(dialogBuilder.dialogView!!.secondButtonId!!)!!
                        .setOnClickListener { view: View ->
                            onSecondButtonClick(dialogBuilder, alertDialog, view)
                        }
                }

                val descriptionId = dialogBuilder.dialogView?.descriptionId
                val description = dialogBuilder.dialogView?.description
                if (descriptionId != null && description != null) {
                    findViewById<TextView>(descriptionId)!!.let { textView ->
                        textView.text = description
                        // Lets links embedded in the description text respond to taps.
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
        }
    }

    builder.setCancelable(dialogBuilder.isCancelable)

    return builder.create().apply {
        // Assigned before show() so the custom-button listeners, which capture this lateinit
        // variable, can reach the dialog on any click.
        alertDialog = this
        show()
    }
}

private fun onSecondButtonClick(
    dialogBuilder: DialogBuilder,
    alertDialog: AlertDialog,
    view: View,
) {
    ViewClickInstrumentation.trackClick(view)
    dialogBuilder.dialogView!!.secondButtonAction!!.invoke(alertDialog)
}

private fun onFirstButtonClick(
    dialogBuilder: DialogBuilder,
    alertDialog: AlertDialog,
    view: View,
) {
    ViewClickInstrumentation.trackClick(view)
    dialogBuilder.dialogView!!.firstButtonAction!!.invoke(alertDialog)
}

private fun onNegativeClick(
    dialogBuilder: DialogBuilder,
    dialog: DialogInterface?,
    which: Int
) {
    dialogBuilder.negativeAction!!.invoke()
}

private fun onPositiveClick(
    dialogBuilder: DialogBuilder,
    dialog: DialogInterface?,
    which: Int
) {
    dialogBuilder.positiveAction!!.invoke()
}

/**
 * The receiver must be an Activity, or the cast throws. A null block yields a dialog built from
 * the defaults: not cancelable, with no title or buttons.
 */
fun Context.showDialog(block: (DialogBuilder.() -> Unit)?): AlertDialog = DialogBuilder().apply {
    block?.invoke(this)
}.let { (this as Activity).buildDialog(it) }

fun Fragment.showDialogFromFragment(block: (DialogBuilder.() -> Unit)?): AlertDialog = DialogBuilder().apply {
    block?.invoke(this)
}.let { requireActivity().buildDialog(it) }
