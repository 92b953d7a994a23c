/*
 * Adds Char helpers for digit parsing by radix and case-insensitive equality. The suppression lets
 * them call the internal stdlib checkRadix and digitOf.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.text

public fun Char.digitToIntOrNull(radix: kotlin.Int): kotlin.Int? {
    // An out-of-range radix throws here, while a character that is not a digit gives null.
    checkRadix(radix)
    val digit = digitOf(this, radix)
    return if (digit >= 0) digit else null
}

public fun Char.equals(other: Char, ignoreCase: kotlin.Boolean): kotlin.Boolean {
    if (this == other) {
        return true
    }
    if (!ignoreCase) {
        return false
    }
    val thisUpper = this.uppercaseChar()
    val otherUpper = other.uppercaseChar()
    // The lowercase check also covers letters whose uppercase forms differ but whose lowercase
    // forms agree.
    return thisUpper == otherUpper || thisUpper.lowercaseChar() == otherUpper.lowercaseChar()
}
