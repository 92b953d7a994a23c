/*
 * Two view geometry helpers: a screen-point hit test that logs its inputs, and a wrapper that
 * returns the view's hit rectangle as a new Rect.
 */
package com.renrovo.divamobilelib.extensions

import android.graphics.Rect
import android.view.View
import app.logging2.Logger

internal fun View.isPointInView(x: Int, y: Int): Boolean {
    val drawingRect = Rect()
    val displayPoint = IntArray(2)
    getDrawingRect(drawingRect)
    getLocationOnScreen(displayPoint)

    // Moves the local drawing rect into screen coordinates so it can be compared with x and y.
    drawingRect.offset(displayPoint[0], displayPoint[1])
    val contains = drawingRect.contains(x, y)

    Logger.debug(contains.toString() + ": "+x+ " within "+displayPoint[0] + " " + drawingRect.width() +" : "+y+ " within "+displayPoint[1]+ " "+drawingRect.height())

    return contains
}

fun View.getHitRect(): Rect {
    val hitRect = Rect()
    getHitRect(hitRect)
    return hitRect
}
