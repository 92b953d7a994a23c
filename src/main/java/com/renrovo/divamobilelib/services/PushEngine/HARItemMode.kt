package com.renrovo.divamobilelib.services.PushEngine

/**
 * How a menu item is shown: as a regular item or as a contextual one.
 */
enum class HARItemMode {
    DEFAULT,
    CONTEXTUAL
}
