/*
 * Holds one item's ids, its changeable title, its navigation link and its display mode.
 */
package com.renrovo.divamobilelib.services.PushEngine

data class HARItem(val id: String, val trackingId: String, var title: String, val navigationLink: String, val mode: HARItemMode)
