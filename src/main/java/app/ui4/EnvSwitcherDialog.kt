package app.ui4

import androidx.fragment.app.DialogFragment
import app.callbacks.UnaryAction

/**
 * A dialog that offers the regions of the backend; the one chosen goes to the callback.
 */
abstract class EnvSwitcherDialog : DialogFragment() {

    lateinit var callback: UnaryAction<String?>
}
