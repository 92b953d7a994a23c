/*
 * Maps an action string to an ActionType, ignoring case. "IN-APP" becomes inapp, and any string it
 * does not recognise falls back to noaction.
 */
package com.renrovo.divamobilelib.services.PushEngine

enum class ActionType {
    companion, external, inapp, noaction;

    companion object {
        fun parse(string: String) : ActionType {
            return when (string.toUpperCase()) {
                "IN-APP" -> inapp
                "COMPANION" -> companion
                "EXTERNAL" -> external
                else -> noaction
            }
        }
    }
}
