/*
 * Contract for showing a titled dialog in a context, handed an action callback.
 */
package app.util

import android.content.Context

interface DialogLauncher {
    fun show(context: Context, title: String, action: () -> Unit)
}
