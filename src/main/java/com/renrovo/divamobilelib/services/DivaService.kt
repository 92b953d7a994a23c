/*
 * A base class for services, with a factory that builds an instance only when a parent exists.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divamobilelib.utils.BaseEngine

open class DivaService : BaseEngine() {
    companion object {
        /**
         * instance is called only when parent is non-null; otherwise null is returned and nothing
         * is created.
         */
        fun <T> create(parent: Any?, instance: () -> T): T? {
            return parent?.let {
                return instance()
            }
        }
    }
}
