/*
 * Outcome of checkEntitlement: Success carries a ContentEntitlement, and Failure carries an
 * EntitlementError.
 */
package com.renrovo.divacorelib.entitlement

sealed class EntitlementResult {
    class Success(val result: ContentEntitlement) : EntitlementResult()
    class Failure(val error: EntitlementError) : EntitlementResult()
}
