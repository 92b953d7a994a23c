package ui.infotext

/**
 * Both listeners default to null, so either one can be left unset.
 */
data class CustomInfoErrorTextViewData(
    val textChangeListener: ((String) -> Unit)? = null,
    val focusListener: ((Boolean) -> Unit)? = null)
