/*
 * Shows an error AlertDialog in the custom error style with a single OK button. onOk runs only
 * when that button is pressed; no cancel listener is set, so other ways of closing the dialog skip
 * it.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.util.DialogLauncher
import com.todtv.tod.R

class ErrorMessageDialog: DialogLauncher {
    override fun show(context: Context, message: String, onOk: () -> Unit) {
        AlertDialog.Builder(context,R.style.CustomErrorDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    onOk.invoke()
                }
                .show()

    }

}
