/*
 * Selects which list page ListFragmentFactory builds from a menu item.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

enum class ListFragmentType {
    VIDEOLIST,
    MULTISTREAM,
    EOP
}
