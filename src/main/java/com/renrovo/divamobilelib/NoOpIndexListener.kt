/*
 * A handler for nullable indexes that does nothing when invoked.
 */
package com.renrovo.divamobilelib

object NoOpIndexListener : (Int?) -> Unit {
    override operator fun invoke(index: Int?) { }
}
