/*
 * Receives the EntitlementConfiguration that EntitlementObservable passes to listeners.
 */
package com.renrovo.divacorelib.entitlement

interface  EntitlementListener {
    fun onChanged(conf:EntitlementConfiguration)
}
