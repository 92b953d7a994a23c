/*
 * Static character helpers that pass each call unchanged to CharUtilsBase or to CharUtilsKt, which
 * this class also extends.
 */
package app.text;

import java.util.Locale;

public final class CharUtils extends CharUtilsKt {

    public static int getCodePointCount(int codePoint) {
        return CharUtilsBase.getCodePointCount(codePoint);
    }

    public static String toUpperCaseString(char ch, Locale locale) {
        return CharUtilsBase.toUpperCaseString(ch, locale);
    }

    public static Integer digitOrNull(char c, int radix) {
        return CharUtilsKt.digitToIntOrNull(c, radix);
    }
}
