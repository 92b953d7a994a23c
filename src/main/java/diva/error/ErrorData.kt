/*
 * Holds an error's title, message and button text, all empty by default.
 */
package diva.error

data class ErrorData(
    var title: String = "",
    var message: String = "",
    var buttonOk: String = "",
    var needsTranslation: Boolean = false,
)
