/*
 * Immutable data-class tuples with two, four, five or six typed slots, plus an untyped list.
 * Equality and copy come from the fields.
 */
package com.renrovo.divamobilelib.events

/**
 * The values that the combineLatest streams emit together.
 */
data class ItemPair<out A, out B>(val first: A, val second: B)

data class Quad<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

data class Quint<out A, out B, out C, out D, out E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)

data class Sext<out A, out B, out C, out D, out E, out F>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F)

/**
 * Holds any number of untyped values; equality compares the lists element by element.
 */
data class ItemList(val items: List<Any?>)
