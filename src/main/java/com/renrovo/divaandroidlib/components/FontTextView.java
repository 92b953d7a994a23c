/*
 * A text view that takes its typeface from a font attribute and can shrink its text to fit its
 * width. baseTextSize holds the largest allowed size in pixels and is kept current by attribute
 * reading and the setTextSize overrides. After setIsSizeFitWidth(true) creates the measuring
 * paint, onMeasure, onSizeChanged and onTextChanged each rerun a binary search. That search
 * applies its result through super.setTextSize.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrovo.divaandroidlib.DeviceUtils;
import com.renrovo.divaandroidlib.ResourceIds;

public class FontTextView extends AppCompatTextView {
  public FontTextView(Context _Context){
    super(_Context);
  }

  public FontTextView(Context context, AttributeSet attrs){
    super(context, attrs);

    // Only this two-argument constructor forces left-to-right text direction.
    setTextDirection(View.TEXT_DIRECTION_LTR);

    readCustomFont(context, attrs);
  }

  public FontTextView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    readCustomFont(context, attrs);
  }

  /**
   * Upper bound in pixels for fitting. It stays 0 until inflation with attributes or setTextSize sets it.
   * At 0 the search loop does not run and the text is set to 2 px.
   */
  private float baseTextSize = 0;

  private void readCustomFont(Context context, AttributeSet attrs) {

    TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.FONT_ATTRS);
    if (attributes == null){
      return;
    }

    // Captures the XML size as the fitting ceiling. This happens before the font check, so the
    // ceiling is kept even when no font name is given.
    baseTextSize = getTextSize();
    String fontName = attributes.getString(ResourceIds.Styleables.FONT_NAME);
    attributes.recycle();
    if(fontName == null){
      return;
    }

    setCustomFont(fontName);
  }

  // Binary search for the largest text size that fits the available width
  private void fitTextToWidth(String text, int maxWidth){
    if(maxWidth <= 0) {
      return;
    }

    // Measured text width is compared against the width minus horizontal padding.
    int maxWidthWithPadding = maxWidth - this.getPaddingLeft() - this.getPaddingRight();
    float textSizeMin = 2f;
    float textSizeMax = baseTextSize;

    paint.set(this.getPaint());
    // Example: from 2 to 40, if only sizes under 25 fit, the midpoints go 21, 30.5, 25.75, 23.375
    // and onward until the bounds are within 0.5. The lower bound is then applied, so the result
    // is never below 2 px.
    while(textSizeMax - textSizeMin > 0.5f){
      float textSize = (textSizeMax + textSizeMin) / 2;
      paint.setTextSize(textSize);
      float measuredWidth = paint.measureText(text);
      if(measuredWidth >= maxWidthWithPadding){
        textSizeMax = textSize;
      } else {
        textSizeMin = textSize;
      }
    }

    // Calls super in pixels so that baseTextSize keeps the original ceiling. The override would
    // store the fitted size, and later fits could then only shrink.
    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMin);
  }

  private boolean sizeFitWidth = false;

  private Paint paint;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if(sizeFitWidth){
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = getMeasuredHeight();
      fitTextToWidth(getText().toString(), width);
      // Keeps the full width offered by the parent rather than the width measured for the text.
      setMeasuredDimension(width, height);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw,int oldh){
    if(w != oldw && sizeFitWidth){
      fitTextToWidth(getText().toString(), w);
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    if(sizeFitWidth) {
      // getWidth is 0 before layout, and fitTextToWidth returns at once for a width of 0.
      fitTextToWidth(text.toString(), getWidth());
    }
  }

  public void setCustomFont(String fontName) {
    Typeface tf = FontManager.getInstance(getContext()).loadTypeface(fontName, getContext());
    setTypeface(tf);
  }

  public void setIsSizeFitWidth(Boolean sizeFitWidth) {
    this.sizeFitWidth = sizeFitWidth;
    if(sizeFitWidth){
      paint = new Paint();
      // Copies the current paint, typeface included. Each fit copies it again before measuring.
      paint.set(this.getPaint());
    }
  }

  @Override
  public void setTextSize(float textSize) {
    super.setTextSize(textSize);

    // The single-argument form takes sp, so the ceiling is converted to pixels.
    baseTextSize = DeviceUtils.DimensionUtils.spToPx(getContext(), textSize);
  }

  @Override
  public void setTextSize(int unit, float textSize) {
    super.setTextSize(unit, textSize);
    switch (unit) {
      case TypedValue.COMPLEX_UNIT_PX:
        baseTextSize = textSize;
        break;
      case TypedValue.COMPLEX_UNIT_DIP:
        // The dip value is converted with its fraction kept. Units not listed leave
        // baseTextSize unchanged.
        baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
            getResources().getDisplayMetrics());
        break;
      case TypedValue.COMPLEX_UNIT_SP:
        baseTextSize = DeviceUtils.DimensionUtils.spToPx(getContext(), textSize);
        break;
    }
  }

}
