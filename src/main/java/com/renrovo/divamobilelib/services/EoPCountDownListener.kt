package com.renrovo.divamobilelib.services

/** Receives the end-of-play autoplay countdown from EndOfPlayModule (seconds left, its maximum, and its end). */
interface EoPCountDownListener {
    fun onValueChanged(reachedValue: Int)
    fun onMaxChanged(max: Int)
    fun onCountDownOver(end: Boolean)
}
