/*
 * Wraps a value for use with "by weakDelegate(x)" on a nullable property.
 */
package com.renrovo.divamobilelib.utils

import java.lang.ref.WeakReference

fun <T> weakDelegate(value: T): WeakReferenceDelegate<T> = WeakReferenceDelegate(WeakReference(value))
