package ui.infotext

/**
 * What a CustomInfoErrorTextView reports: each change of its text, and each change of its focus.
 */
data class CustomInfoErrorTextViewData(
    val onInputChanged: (String) -> Unit,
    val onFocusChanged: (Boolean) -> Unit
)
