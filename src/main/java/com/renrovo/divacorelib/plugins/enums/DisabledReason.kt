/*
 * Lists why something is disabled; DISABLED_BY_DIVA is its one value.
 */
package com.renrovo.divacorelib.plugins.enums

enum class DisabledReason {
    DISABLED_BY_DIVA
}
