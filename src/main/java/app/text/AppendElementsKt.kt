/*
 * Appends one element, using the transform when it is given, appending a CharSequence (null
 * included) or a Char directly, and otherwise appending its toString().
 */
package app.text

internal fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
