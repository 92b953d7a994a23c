/*
 * Kinds of push message. PlayByPlayFilter accepts bodies only from PBP and COM items.
 */
package com.renrovo.divacorelib.pushengine

enum class PushMessageType {
    PBP,
    COM,
    SRM,
    CHP,
    ALERT,
    UNKNOWN;
}
