/*
 * Immutable error record in which every field is nullable, and most text fields default to empty.
 */
package app.payload

data class ErrorInfo(
    val path: String? = "",
    val message: String? = "",
    val status: Int? = null,
    val isFatal: Boolean? = false,
    val type: String? = null,
    val code: String? = null,
    val data: String? = "",
)
