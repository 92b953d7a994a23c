/*
 * Holds the content URL and DRM data carried by a successful entitlement result.
 */
package com.renrovo.divacorelib.entitlement

import com.renrovo.divacorelib.models.DRMData

class ContentEntitlement(
    val contentUrl: String,
    val drmData: DRMData
)
