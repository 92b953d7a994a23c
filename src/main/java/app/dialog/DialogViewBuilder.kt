/*
 * Holds the settings for a dialog's custom layout: the layout resource, up to two clickable view
 * ids with actions that receive the AlertDialog, and a description text with its TextView id.
 * buildDialog reads these after the configuration lambda runs.
 */
package app.dialog

import androidx.appcompat.app.AlertDialog

/**
 * DSL class for dialog definition. Implements the Builder pattern
 */
class DialogViewBuilder {
    var layoutId: Int? = null
        private set
    var descriptionId: Int? = null
        private set
    var firstButtonId: Int? = null
        private set
    var secondButtonId: Int? = null
        private set
    var description: CharSequence? = null
        private set
    /**
     * Both actions default to no-op objects, so only an explicit null passed to a setter stops
     * buildDialog from attaching a click listener.
     */
    var firstButtonAction: (AlertDialog.() -> Unit)? = NoOpDialogAction2
        private set
    var secondButtonAction: (AlertDialog.() -> Unit)? = NoOpDialogAction
        private set

    private object NoOpDialogAction : (AlertDialog) -> Unit {
        override fun invoke(receiver: AlertDialog) = Unit
    }

    private object NoOpDialogAction2 : (AlertDialog) -> Unit {
        override fun invoke(receiver: AlertDialog) = Unit
    }

    fun DialogViewBuilder.setLayout(layoutId: () -> Int) {
        this.layoutId = layoutId()
    }

    fun DialogViewBuilder.setSecondButton(id: Int, action: (AlertDialog.() -> Unit)?) {
        secondButtonId = id
        secondButtonAction = action
    }

    fun DialogViewBuilder.setFirstButton(id: Int, action: (AlertDialog.() -> Unit)?) {
        firstButtonId = id
        firstButtonAction = action
    }

    fun DialogViewBuilder.setDescription(id: Int, descriptionText: CharSequence) {
        descriptionId = id
        description = descriptionText
    }
}
