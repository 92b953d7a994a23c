/*
 * Holds a game period, an elapsed second count and display text.
 */
package com.renrovo.divacorelib.pushengine

class GameClock (
    val period: Int,
    val second: Int,
    val clockText: String) {
}
