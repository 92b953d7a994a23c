package app.dialog

/**
 * The setters are member extensions, so they can only be called where a DialogBuilder is the
 * receiver, such as inside the showDialog block.
 */
class DialogBuilder internal constructor() {

    var isCancelable = false
        private set
    var themeResId: Int? = null
        private set
    var titleResId: Int? = null
        private set
    var positiveTextResId: Int? = null
        private set
    var negativeTextResId: Int? = null
        private set
    /**
     * Non-null no-op defaults let a button show once its text is set. buildDialog leaves out a
     * button whose action is null.
     */
    var positiveAction: (() -> Unit)? = DefaultPositiveAction
        private set
    var negativeAction: (() -> Unit)? = DefaultNegativeAction
        private set

    var dialogView: DialogViewBuilder? = null
        private set

    private object DefaultPositiveAction : () -> Unit {
        override fun invoke() = Unit
    }
    private object DefaultNegativeAction : () -> Unit {
        override fun invoke() = Unit
    }

    /**
     * Sets whether the dialog can be cancelled
     * @param isCancelable Provides the cancelable flag
     */
    fun DialogBuilder.setCancelable(isCancelable: () -> Boolean) {
        this.isCancelable = isCancelable.invoke()
    }


    /**
     * Each call replaces the earlier view. A non-null dialogView makes buildDialog ignore the
     * title and the standard buttons.
     */
    fun DialogBuilder.setDialogView(dialogViewBuilderFunctions: DialogViewBuilder.() -> Unit) {
        val view = DialogViewBuilder()
        dialogView = view
        view.dialogViewBuilderFunctions()
    }

    /**
     * Sets the theme resource for the dialog
     */
    fun DialogBuilder.setTheme(action: () -> Int?) {
        themeResId = action.invoke()
    }

    /**
     * Sets the title resource for the dialog
     */
    fun DialogBuilder.setTitle(action: () -> Int?) {
        titleResId = action.invoke()
    }

    /**
     * Sets the positive button text and action
     */
    fun DialogBuilder.setPositiveButton(textResId: Int?, action: (() -> Unit)? = DefaultPositiveAction) {
        positiveTextResId = textResId
        positiveAction = action
    }

    /**
     * Sets the negative button text and action
     */
    fun DialogBuilder.setNegativeButton(textResId: Int?, action: (() -> Unit)? = DefaultNegativeAction) {
        negativeTextResId = textResId
        negativeAction = action
    }
}
