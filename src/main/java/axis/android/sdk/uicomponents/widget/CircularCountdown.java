/*
 * Draws a countdown ring: a full circle in the background paint, with an arc of angle degrees
 * drawn over it from the top. Stroke widths, diameter and color come from XML attributes, fall
 * back to dimension and color resources, and stay fixed once the constructor ends.
 */
package axis.android.sdk.uicomponents.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import uiresources.CircularCountdownAttrs;
import uiresources.Colors;
import uiresources.Dimens;

public class CircularCountdown extends View {

    private final Paint backgroundPaint;

    private final Paint progressPaint;

    private final RectF arcBounds;

    private float angle;

    public CircularCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, CircularCountdownAttrs.STYLEABLE, 0, 0);

        final int progressStroke = (int) a.getDimension(CircularCountdownAttrs.PROGRESS_WIDTH, getResources().getDimensionPixelSize(Dimens.progressWidth));
        final int backgroundStroke = (int) a.getDimension(CircularCountdownAttrs.BACKGROUND_WIDTH, getResources().getDimensionPixelSize(Dimens.backgroundWidth));
        // A DIAMETER of 0 or less, or none at all, falls back to countdownSize; only a positive
        // value is used.
        final int size = a.getDimension(CircularCountdownAttrs.DIAMETER, 0) > 0 ?
                (int) a.getDimension(CircularCountdownAttrs.DIAMETER, getResources().getDimensionPixelSize(Dimens.countdownSize)) : getResources().getDimensionPixelSize(Dimens.countdownSize);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStroke);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // The same COLOR attribute feeds both paints, so when it is set both arcs share one color;
        // only the fallbacks differ.
        backgroundPaint.setColor(a.getColor(CircularCountdownAttrs.COLOR, ContextCompat.getColor(context, Colors.backgroundColor)));
        progressPaint.setColor(a.getColor(CircularCountdownAttrs.COLOR, ContextCompat.getColor(context, Colors.progressColor)));

        // Insets the arc by half the progress stroke so that stroke stays inside a size-by-size
        // square: size 100 and stroke 8 give bounds from 4 to 96. The bounds ignore the measured
        // view size.
        int padding = progressStroke / 2;

        arcBounds = new RectF(padding, padding, size - padding, size - padding);

        angle = 0;

        a.recycle();
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);
        // A start of -90 is twelve o'clock and the negative sweep runs counterclockwise, so an
        // angle of 90 fills the quarter from 12 to 9.
        canvas.drawArc(arcBounds, -90, -angle, false, progressPaint);
    }

    /**
     * Only stores the value; the arc changes on the next draw, so a redraw such as invalidate() is
     * needed to show it.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }
}
