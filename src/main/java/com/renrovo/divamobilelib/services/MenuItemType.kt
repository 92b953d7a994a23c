/*
 * Lists the kinds of entry a MenuItem can be.
 */
package com.renrovo.divamobilelib.services

enum class MenuItemType {
    CUSTOM_OVERLAY,
    DATA_OVERLAY,
    MULTISTREAM,
    COMMENTARY_OVERLAY,
    VIDEO_LIST,
    ECOMMERCE,
    PLUGGED,
    EOP
}
