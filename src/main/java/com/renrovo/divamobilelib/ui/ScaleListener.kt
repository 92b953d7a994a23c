/*
 * Classifies a pinch gesture by comparing the finger span at its start and end, and emits at most
 * one event per gesture when the change in span is larger than threshold.
 */
package com.renrovo.divamobilelib.ui

import android.graphics.PointF
import android.view.ScaleGestureDetector
import com.renrovo.divamobilelib.events.Stream

class ScaleListener: ScaleGestureDetector.OnScaleGestureListener {
    data class EventData(val direction: ScaleDirection, val focusPoint: PointF)
    enum class ScaleDirection {
        IN,
        OUT
    }

    var startSpan = 0f
    var focusPoint = PointF()
    val threshold = 10
    val events = Stream<EventData>()

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        startSpan = detector.currentSpan
        focusPoint = PointF(detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Span 100 growing to 115 gives diff 15, an IN event with the starting focus point;
        // shrinking to 95 gives -5 and no event. An OUT event carries the focus point at the end
        // of the gesture.
        val diff = detector.currentSpan - startSpan
        if (diff > this.threshold)
            events.emit(EventData(ScaleDirection.IN, focusPoint))
        else if (diff < this.threshold * -1)
            events.emit(EventData(ScaleDirection.OUT, PointF(detector.focusX, detector.focusY)))
    }
}
