/*
 * Adds an empty-string factory to String's companion, called as String.emptyText().
 */
package app.util2

fun String.Companion.emptyText() : String {
    return ""
}
