/*
 * Holds an optional message and an optional Int imgRes; either may be null.
 */
package app.chapters

data class WarningModel(val message: String?, val imgRes: Int?)
