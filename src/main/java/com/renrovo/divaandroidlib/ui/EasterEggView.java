/*
 * A container that fires a listener after a run of rapid taps on any of its children. Every added
 * child gets onChildClicked as its click listener, and tapCount and lastTapTime carry the run from
 * one tap to the next.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.logging2.Logger;
import com.renrovo.divamobilelib.ui.BaseModuleView;

public class EasterEggView extends BaseModuleView {
  private int tapCount = 0;
  private long lastTapTime = 0;
  private EasterEggListener listener;

  public EasterEggView(Context context) {
    this(context, null);
  }

  public EasterEggView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EasterEggView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Ten taps, each within 500 ms of the previous one, trigger the listener
  private void onChildClicked(View view) {
    long now = System.currentTimeMillis();
    Logger.debug(now - lastTapTime);

    // Example: taps 300 ms apart raise the count 1, 2 and on to 10, and the tenth calls the
    // listener and resets to 0. A 600 ms gap restarts the count at 1, and the first tap starts at
    // 1 because lastTapTime begins at 0.
    if ((now - lastTapTime) < 500) {
      tapCount++;
    } else {
      tapCount = 1;
    }
    lastTapTime = now;

    if (tapCount == 10) {
      tapCount = 0;

      if (listener != null)
        listener.onEasterEgg();
    }
  }

  @Override
  protected void disposeAll() {
    // The listener and child listeners are dropped before the base dispose, so no tap reaches a
    // disposed owner.
    listener = null;

    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setOnClickListener(null);
    }

    super.disposeAll();
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    // Replaces any click listener the child already had. The other ViewGroup.addView overloads
    // route through this one.
    child.setOnClickListener(this::onChildClicked);
  }

  public void setOnEasterEggListener(EasterEggListener listener) {
    this.listener = listener;
  }

  public interface EasterEggListener {
    void onEasterEgg();
  }
}
