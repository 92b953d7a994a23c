/*
 * Single-method conversion from T to R. It is contravariant in T and covariant in R, so a
 * Transformer<Any, String> can stand in for a Transformer<String, Any>.
 */
package com.renrovo.divamobilelib.utils

interface Transformer<in T, out R> {
    fun apply(value: T): R
}
