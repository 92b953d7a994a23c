/*
 * Static string helpers: null-tolerant conversion, capitalising, count labels, initials, content
 * comparison, emptiness checks and title case. The methods are independent and keep no state.
 * Several return null, or the input unchanged, for null or empty text rather than throwing.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.MessageFormat;
import java.util.Locale;

public final class StringUtils {

    // Integer

    // return null if null
    public static String toStringOrNull(Integer i) {
        return i != null ? i.toString() : null;
    }

    // String

    public static String capitalize(String str) {
        // A one-character string is returned as it is, so "a" stays lowercase. "hELLO" becomes
        // "Hello", with case changes done in the default locale.
        if (!isNullOrEmpty(str) && str.length() > 1) {
            String firstLetter = str.substring(0, 1).toUpperCase();
            String otherLetters = str.substring(1, str.length()).toLowerCase();
            return MessageFormat.format("{0}{1}", firstLetter, otherLetters);
        } else {
            return str;
        }
    }

    public static String formatCount(int count, String label, boolean removePluralMark) {
        if (!removePluralMark) {
            // Locale.US keeps the digits ASCII. A count of 3 with "items" gives "3 items", or
            // "items 3" when removePluralMark is true.
            return String.format(Locale.US, "%d %s", count, label);
        } else {
            return String.format(Locale.US, "%s %d", label, count);
        }
    }

    public static String initials(@Nullable String text, int count) {
        if (!isNullOrEmpty(text)) {
            // Trims, then splits on runs of whitespace, so "  ada king lee " with a count of 2
            // gives "ak". A count of 0 gives "", and a negative count never equals index, so every
            // word contributes.
            String[] names = TextUtils.split(text.trim(), "\\s+");
            if (names != null) {
                StringBuilder initials = new StringBuilder();
                int index = 0;
                while (index < names.length && index != count) {
                    // Uses code points so that a character outside the basic plane is kept whole.
                    initials.appendCodePoint(names[index].codePointAt(0));
                    index++;
                }

                return initials.toString();
            }
        }

        return null;
    }

    public static boolean contentEquals(CharSequence text1, CharSequence text2) {
        if (text1 == text2)
            return true;
        if (text1 == null || text2 == null)
            return false;

        int length = text1.length();
        if (length != text2.length())
            return false;

        // Two Strings are compared with equals; any other CharSequence pair is compared char by
        // char after the length check.
        if (text1 instanceof String && text2 instanceof String) {
            return text1.equals(text2);
        } else {
            for (int i = 0; i < length; i++) {
                if (text1.charAt(i) != text2.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    @Nullable
    public static String toTitleCase(String string) {

        // Null or empty input gives null, not the input.
        if (StringUtils.isNullOrEmpty(string)) {
            return null;
        }

        final StringBuilder builder = new StringBuilder(string);
        final int length = builder.length();

        boolean capitalizeNext = true;
        // Title-cases the first non-whitespace character of each word, lowercases the rest and
        // keeps the whitespace as is, so "hELLO  wORLD" becomes "Hello  World".
        for (int i = 0; i < length; i++) {
            final char carId = builder.charAt(i);
            if (capitalizeNext) {
                if (!Character.isWhitespace(carId)) {
                    builder.setCharAt(i, Character.toTitleCase(carId));
                    capitalizeNext = false;
                }
            } else {
                if (Character.isWhitespace(carId)) {
                    capitalizeNext = true;
                } else {
                    builder.setCharAt(i, Character.toLowerCase(carId));
                }
            }
        }

        return builder.toString();
    }

}
