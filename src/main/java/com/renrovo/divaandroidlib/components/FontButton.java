/*
 * A button whose typeface FontManager loads from a font name, given either as a styled XML
 * attribute or through setCustomFont. Only the constructors that receive attributes read that
 * name; the one-argument constructor keeps the default typeface.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.renrovo.divaandroidlib.ResourceIds;

public class FontButton extends AppCompatButton {
  public FontButton(Context context){
    super(context);
  }

  public FontButton(Context context, AttributeSet attrs){
    super(context, attrs);
    readCustomFont(context, attrs);
  }

  public FontButton(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    readCustomFont(context, attrs);
  }

  private void readCustomFont(Context context, AttributeSet attrs) {

    TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.FONT_ATTRS);
    if (attributes == null){
      return;
    }

    // The array is recycled right after the name is read, so it is not touched later. With no font
    // name, the inherited typeface stays.
    String fontName = attributes.getString(ResourceIds.Styleables.FONT_NAME);
    attributes.recycle();
    if(fontName == null){
      return;
    }

    setCustomFont(fontName);
  }

  public void setCustomFont(String fontName) {
    Typeface tf = FontManager.getInstance(getContext()).loadTypeface(fontName, getContext());
    setTypeface(tf);
  }
}
