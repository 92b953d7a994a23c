/*
 * Helpers that turn nulls or exceptions into defaults or skipped work. Enum parsing falls back to
 * a given value, runOrNull swallows any Exception, runOrCreate builds a fresh instance through the
 * no-argument constructor, and the invokeIfAllNotNull functions run a block only when every
 * argument is non-null.
 */
package com.renrovo.divamobilelib.utils

inline fun <reified T : Enum<T>> parseEnumOrDefault(str: String, default: T): T {
    // enumValueOf matches the constant name exactly and is case-sensitive, so "red" does not match
    // RED and yields the default.
    return try { enumValueOf<T>(str) } catch (exc: Exception) { null } ?: default
}

/**
 * Needs an accessible no-argument constructor; otherwise newInstance throws, and runOrCreate
 * passes that exception on.
 */
inline fun <reified T> createInstance(): T = T::class.java.newInstance()

inline fun <A, B, C, R> invokeIfAllNotNull3(a: A?, b: B?, c: C?, code: (A, B, C) -> R) {
    if (a != null && b != null && c != null) code.invoke(a, b, c)
}

inline fun <A, B, R> invokeIfAllNotNull2(a: A?, b: B?, code: (A, B) -> R) {
    if (a != null && b != null) code.invoke(a, b)
}

fun <T> runOrNull(fn: () -> T?): T? {
    return try { fn.invoke() } catch (exc: Exception) { null }
}

inline fun <reified T> runOrCreate(fn: () -> T?): T {
    return fn.invoke() ?: createInstance()
}
