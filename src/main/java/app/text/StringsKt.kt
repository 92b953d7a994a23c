/*
 * Wraps kotlin.text functions under the same names and with the same defaults, so code in this
 * package calls these. Each body calls the aliased std import, which keeps it from calling its own
 * wrapper again. Most simply forward their arguments. The exceptions are take, which always
 * returns a String, lowercase, which is pinned to Locale.US, and capitalize, which is built on
 * replaceFirstChar.
 */
package app.text

import kotlin.text.CASE_INSENSITIVE_ORDER as stdCaseInsensitiveOrder
import kotlin.text.compareTo as stdCompareTo
import kotlin.text.concatToString as stdConcatToString
import kotlin.text.contains as stdContains
import kotlin.text.contentEquals as stdContentEquals
import kotlin.text.drop as stdDrop
import kotlin.text.endsWith as stdEndsWith
import kotlin.text.equals as stdEquals
import kotlin.text.first as stdFirst
import kotlin.text.indexOf as stdIndexOf
import kotlin.text.isBlank as stdIsBlank
import kotlin.text.last as stdLast
import kotlin.text.lastIndexOf as stdLastIndexOf
import kotlin.text.lowercase as stdLowercase
import kotlin.text.padStart as stdPadStart
import kotlin.text.regionMatches as stdRegionMatches
import kotlin.text.removePrefix as stdRemovePrefix
import kotlin.text.removeSuffix as stdRemoveSuffix
import kotlin.text.removeSurrounding as stdRemoveSurrounding
import kotlin.text.replace as stdReplace
import kotlin.text.split as stdSplit
import kotlin.text.startsWith as stdStartsWith
import kotlin.text.substringAfter as stdSubstringAfter
import kotlin.text.substringBefore as stdSubstringBefore
import kotlin.text.take as stdTake
import kotlin.text.takeLast as stdTakeLast
import kotlin.text.toIntOrNull as stdToIntOrNull
import kotlin.text.toLongOrNull as stdToLongOrNull
import kotlin.text.trim as stdTrim
import kotlin.text.trimMargin as stdTrimMargin

/**
 * Gives false instead of throwing when either range falls outside its string; for example
 * "abcdef".regionMatches(2, "xcd", 1, 2) is true.
 */
public fun String.regionMatches(
    thisOffset: kotlin.Int,
    other: String,
    otherOffset: kotlin.Int,
    length: kotlin.Int,
    ignoreCase: kotlin.Boolean = false
): kotlin.Boolean = this.stdRegionMatches(thisOffset, other, otherOffset, length, ignoreCase)

/**
 * A limit of 0 means no limit; "a,b,c".split(",", limit = 2) gives ["a", "b,c"], and an empty
 * receiver gives [""].
 */
public fun CharSequence.split(vararg delimiters: String, ignoreCase: kotlin.Boolean = false, limit: kotlin.Int = 0): kotlin.collections.List<String> =
    this.stdSplit(*delimiters, ignoreCase = ignoreCase, limit = limit)

public fun CharSequence.split(vararg delimiters: Char, ignoreCase: kotlin.Boolean = false, limit: kotlin.Int = 0): kotlin.collections.List<String> =
    this.stdSplit(*delimiters, ignoreCase = ignoreCase, limit = limit)

/**
 * A negative n throws; "abc".take(5) gives "abc", and the result is converted to String even for a
 * CharSequence receiver.
 */
public fun CharSequence.take(n: kotlin.Int): String = this.stdTake(n).toString()

/**
 * Every occurrence is replaced, not only the first.
 */
public fun String.replace(oldValue: String, newValue: String, ignoreCase: kotlin.Boolean = false): String = this.stdReplace(oldValue, newValue, ignoreCase = ignoreCase)

public fun String.replace(oldChar: Char, newChar: Char, ignoreCase: kotlin.Boolean = false): String = this.stdReplace(oldChar, newChar, ignoreCase = ignoreCase)

public fun String.startsWith(prefix: String, startIndex: kotlin.Int, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdStartsWith(prefix, startIndex, ignoreCase = ignoreCase)

public fun String.startsWith(prefix: String, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdStartsWith(prefix, ignoreCase = ignoreCase)

/**
 * Splits at the first occurrence: "a.b.c".substringAfter(".") is "b.c"; without the delimiter the
 * default gives back the receiver.
 */
public fun String.substringAfter(delimiter: String, missingDelimiterValue: String = this): String = this.stdSubstringAfter(delimiter, missingDelimiterValue)

public fun String.substringAfter(delimiter: Char, missingDelimiterValue: String = this): String = this.stdSubstringAfter(delimiter, missingDelimiterValue)

public fun String.endsWith(suffix: String, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdEndsWith(suffix, ignoreCase = ignoreCase)

public fun CharSequence.contains(other: CharSequence, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdContains(other, ignoreCase = ignoreCase)

/**
 * Cuts at the first occurrence: "a.b.c".substringBefore('.') is "a".
 */
public fun String.substringBefore(delimiter: Char, missingDelimiterValue: String = this): String = this.stdSubstringBefore(delimiter, missingDelimiterValue)

public fun CharSequence.contains(char: Char, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdContains(char, ignoreCase = ignoreCase)

public fun String.substringBefore(delimiter: String, missingDelimiterValue: String = this): String = this.stdSubstringBefore(delimiter, missingDelimiterValue)

/**
 * Returns a CharSequence, not a String, so callers needing a String must convert it.
 */
public fun CharSequence.trim(): CharSequence = this.stdTrim()

/**
 * A negative n throws, while n past the end gives "", as in "abc".drop(5).
 */
public fun String.drop(n: kotlin.Int): String = this.stdDrop(n)

/**
 * Both first and last throw NoSuchElementException on an empty sequence.
 */
public fun CharSequence.first(): Char = this.stdFirst()

public fun CharSequence.last(): Char = this.stdLast()

public fun String.takeLast(n: kotlin.Int): String = this.stdTakeLast(n)

/**
 * Both indexOf overloads return -1 when nothing is found at or after startIndex.
 */
public fun CharSequence.indexOf(char: Char, startIndex: kotlin.Int = 0, ignoreCase: kotlin.Boolean = false): kotlin.Int = this.stdIndexOf(char, startIndex, ignoreCase = ignoreCase)

public fun CharSequence.indexOf(string: String, startIndex: kotlin.Int = 0, ignoreCase: kotlin.Boolean = false): kotlin.Int = this.stdIndexOf(string, startIndex, ignoreCase = ignoreCase)

/**
 * "abc" gives "Abc" and "" stays ""; the first char goes through uppercase(), which can yield more
 * than one char, as with 'ß' to "SS".
 */
public fun String.capitalize(): String = this.replaceFirstChar { it.uppercase() }

/**
 * Searches backward from startIndex, which by default is the last index.
 */
public fun CharSequence.lastIndexOf(char: Char, startIndex: kotlin.Int = lastIndex, ignoreCase: kotlin.Boolean = false): kotlin.Int = this.stdLastIndexOf(char, startIndex, ignoreCase = ignoreCase)

public fun CharSequence.lastIndexOf(string: String, startIndex: kotlin.Int = lastIndex, ignoreCase: kotlin.Boolean = false): kotlin.Int = this.stdLastIndexOf(string, startIndex, ignoreCase = ignoreCase)

/**
 * Drops blank first and last lines, and strips leading whitespace plus the prefix from every line
 * that has it.
 */
public fun String.trimMargin(marginPrefix: String = "|"): String = this.stdTrimMargin(marginPrefix)

/**
 * Gives null for non-digits or overflow, for example "2147483648" for Int.
 */
public fun String.toIntOrNull(): kotlin.Int? = this.stdToIntOrNull()

public fun String.toLongOrNull(): kotlin.Long? = this.stdToLongOrNull()

/**
 * "7".padStart(3, '0') gives "007", and a string already at least that long comes back unchanged.
 */
public fun String.padStart(length: kotlin.Int, padChar: Char): String = this.stdPadStart(length, padChar)

/**
 * The fixed Locale.US keeps the output independent of the device locale, so "TITLE" becomes
 * "title" even where the default locale would give a dotless ı.
 */
public fun String.lowercase(): String = this.stdLowercase(java.util.Locale.US)

public fun String.compareTo(other: String, ignoreCase: kotlin.Boolean): kotlin.Int = this.stdCompareTo(other, ignoreCase = ignoreCase)

public fun CharArray.concatToString(): String = this.stdConcatToString()

/**
 * endIndex is exclusive, and indices outside the array throw.
 */
public fun CharArray.concatToString(startIndex: kotlin.Int, endIndex: kotlin.Int): String = this.stdConcatToString(
            startIndex,
            endIndex
        )

public fun CharSequence.contentEquals(other: CharSequence): kotlin.Boolean = this.stdContentEquals(other)

public fun CharSequence.contentEquals(other: CharSequence, ignoreCase: kotlin.Boolean): kotlin.Boolean = this.stdContentEquals(other, ignoreCase)

public fun String.removePrefix(prefix: CharSequence): String = this.stdRemovePrefix(prefix)

public fun String.removeSuffix(suffix: CharSequence): String = this.stdRemoveSuffix(suffix)

/**
 * Strips only when the string both starts and ends with the delimiter and is long enough for both:
 * "'a'" gives "a", while "'" stays as is.
 */
public fun String.removeSurrounding(delimiter: CharSequence): String = this.stdRemoveSurrounding(delimiter)

/**
 * Two nulls count as equal, and null never equals a non-null string.
 */
public fun String?.equals(other: String?, ignoreCase: kotlin.Boolean = false): kotlin.Boolean = this.stdEquals(other, ignoreCase = ignoreCase)

public val String.Companion.CASE_INSENSITIVE_ORDER: java.util.Comparator<String>
    get() = this.stdCaseInsensitiveOrder

/**
 * True for an empty string or one made only of whitespace.
 */
public fun CharSequence.isBlank(): kotlin.Boolean = this.stdIsBlank()
