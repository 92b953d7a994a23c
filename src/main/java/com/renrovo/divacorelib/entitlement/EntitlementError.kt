/*
 * Carries an integer code describing a failed entitlement check.
 */
package com.renrovo.divacorelib.entitlement

class EntitlementError(val code: Int)
