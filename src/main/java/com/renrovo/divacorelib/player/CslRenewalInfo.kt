package com.renrovo.divacorelib.player

/**
 * The renewal info a licence server returns with a licence: when the next check is due.
 */
data class CslRenewalInfo(val nextCheckAfter: String? = null)
