/*
 * A card for one timeline entry, with a title, a subtitle, an icon loaded over the network and a
 * tappable action image. bindEngine keeps the engine weakly and takes its services, and bindItem
 * fills the views from an EventMetadata payload and starts the icon load. handleTouch darkens the
 * action while it is pressed, drops repeated clicks and dispatches accepted ones through
 * callOnClick. Clicking resets and resubscribes the engine's timeline items for the payload and
 * records an on or off analytics event.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.ResourceIds;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.AnalyticsService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.PushEngine.EventMetadata;
import com.renrovo.divaandroidlib.services.PushEngine.PushEvent;
import com.renrovo.divaandroidlib.web.ImageLoader;

import common.VoidResult;

import config.Icon;

import logging.MetadataLogger;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class TimelineCardView extends BaseDivaView {
  FontTextView titleView;
  TextView subtitleView;
  ImageView iconView;
  ImageView actionView;
  ViewGroup detailsContainer;
  ActivityService dataSource;
  SettingsService playerService;
  VocabularyService eventsService;
  AnalyticsService tracker;
  StringResolverService urlResolver;
  /**
   * Held weakly so the card does not keep the engine alive; onIconClicked checks it for null.
   */
  WeakReference<DivaEngine> parentRef;
  /**
   * The pending icon request, kept so that a new load or release can cancel it.
   */
  okhttp3.Call iconCall = null;
  Long lastClickTime = 0L;

  public TimelineCardView(Context context) {
    this(context, null);
  }

  public TimelineCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimelineCardView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void loadIcon(SettingsService player, String iconName) {
    // Cancels the earlier request so that a slow earlier icon cannot land in the view after a
    // rebind.
    if (iconCall != null) {
      iconCall.cancel();
      iconCall = null;
    }

    iconView.setImageBitmap(null);

    if (player == null)
      return;

    if (player.getPlayerConfig() == null)
      return;

    player.getChanges().unsubscribe(this);

    try {
      Icon i = player.getPlayerConfig().getIcons().getIcon(iconName);
      // A missing icon, or any failure while resolving or starting the load, leaves the image
      // empty and may collapse the details row.
      if (i == null) {
        MetadataLogger.logWarning("missing icon for " + iconName);
        hideEmptyTitle();
        return;
      }

      String k = urlResolver.resolveUrl(i.getPath());
      iconCall = ImageLoader.load(iconView, k);
    } catch (Exception e) {
      hideEmptyTitle();
    }
  }

  private void hideEmptyTitle() {
    // Acts only when bindItem cleared the title. It hides the details container and sets the
    // subtitle's left padding equal to its right padding, undoing the zero left padding from
    // bindItem.
    if ("".equals(titleView.getText().toString())) {
      detailsContainer.setVisibility(GONE);
      subtitleView.setPadding(subtitleView.getPaddingRight(), subtitleView.getPaddingTop(), subtitleView.getPaddingRight(), subtitleView.getPaddingBottom());
    }
  }

  private boolean onItemTouch(View view, MotionEvent motionEvent) {
    return handleTouch(view, motionEvent);
  }

  private VoidResult onItemsChanged(List items) {
    parentRef.get().timelineItems.setActive(true);
    return VoidResult.INSTANCE;
  }

  private void onIconClicked(PushEvent pushEvent, Boolean isActive, EventMetadata metadata, View view) {
    DivaEngine engine = parentRef.get();
    if (engine != null) {
      engine.timelineItems.clear((EventMetadata) pushEvent.payload);
      engine.timelineItems.subscribe((EventMetadata) pushEvent.payload, this::onItemsChanged);
    }

    if (isActive) {
      // An empty icon name is reported as "generic".
      tracker.trackIconOn(!metadata.iconName.isEmpty() ? metadata.iconName : "generic");
    } else {
      tracker.trackIconOff(!metadata.iconName.isEmpty() ? metadata.iconName : "generic");
    }
  }

  @Override
  protected void release() {
    urlResolver = null;
    dataSource = null;
    eventsService = null;

    if (iconCall != null) {
      iconCall.cancel();
      iconCall = null;
    }

    // iconView is nulled here, so loadIcon must not run after release.
    iconView.setImageBitmap(null);
    iconView = null;
    actionView.setOnTouchListener(null);
    actionView.setImageDrawable(null);

    super.release();
  }

  @Override
  public void initViews(Context context) {
    LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.TIMELINE_CARD, this, true);

    titleView = findViewById(ResourceIds.IdRes.TITLE_VIEW);
    subtitleView = findViewById(ResourceIds.IdRes.SUBTITLE_VIEW);
    iconView = findViewById(ResourceIds.IdRes.ICON_VIEW);
    actionView = findViewById(ResourceIds.IdRes.ACTION_VIEW);
    detailsContainer = findViewById(ResourceIds.IdRes.DETAILS_CONTAINER);
  }

  @Override
  public void bindEngine(DivaEngine engine) {
    parentRef = new WeakReference<>(engine);
    dataSource = engine.getActivityService();
    playerService = engine.getMediaPlayerService();
    eventsService = engine.getDataService();
    tracker = engine.getAnalyticsService();
    urlResolver = engine.getUrlResolver();
    actionView.setOnTouchListener(this::onItemTouch);
    // From here on, the title text shrinks to fit its width.
    titleView.setIsSizeFitWidth(true);

    // In live mode the action image stays hidden.
    if (engine.getPlaybackConfig().getLiveMode() != LiveMode.NONE) {
      actionView.setVisibility(GONE);
    }
  }

  public void setIconState(Boolean active) {
    if (active) {
      actionView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.Colors.ICON_ON, null));
    } else {
      actionView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.Colors.ICON_OFF, null));
    }
  }

  public void setIconVisible(boolean visible) {
    if (actionView == null)
      return;

    actionView.setVisibility(visible ? VISIBLE : GONE);
  }

  public boolean handleTouch(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        ImageView iconView = (ImageView) view;
        // Darkens the pressed image with a colour filter, which is cleared on up or cancel.
        iconView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
        iconView.invalidate();
        break;

      case MotionEvent.ACTION_UP:
        // Ignore clicks that follow the previous one within two seconds
        Long clickTime = new Date().getTime();
        // Example: an accepted up at time t sets lastClickTime to t. An up at t+1500 is ignored
        // but moves lastClickTime to t+1500, so an up at t+3000 is also ignored and one at t+3600
        // is accepted. The first up always passes because lastClickTime starts at 0.
        Boolean isValidTouch = clickTime - lastClickTime > 2000;
        if (isValidTouch)
          view.callOnClick();

        lastClickTime = clickTime;

      // ACTION_UP has no break and falls into this case, so the filter is cleared after every
      // release as well as on cancel.
      case MotionEvent.ACTION_CANCEL:
        ImageView iconViewToRelease = (ImageView) view;
        iconViewToRelease.getDrawable().clearColorFilter();
        iconViewToRelease.invalidate();
        break;
    }

    // Every event is consumed, so the image's own click detection never runs. Clicks arrive only
    // through callOnClick above.
    return true;
  }

  public void bindItem(PushEvent pushEvent, Boolean active) {
    EventMetadata metadata = (EventMetadata) pushEvent.payload;
    // The container and padding are reset on every bind because hideEmptyTitle may have changed
    // them for an earlier item.
    detailsContainer.setVisibility(VISIBLE);
    subtitleView.setPadding(0, subtitleView.getPaddingTop(), subtitleView.getPaddingRight(), subtitleView.getPaddingBottom());

    if (TextUtils.isEmpty(metadata.title)) {
      // The text is set to "" so that hideEmptyTitle can detect a missing title.
      titleView.setText("");
      titleView.setVisibility(GONE);
    } else {
      titleView.setText(metadata.title);
      titleView.setVisibility(VISIBLE);
    }

    subtitleView.setText(metadata.subtitle);

    // Icons are looked up under the payload's name plus "_big".
    String iconName = metadata.iconName + "_big";
    loadIcon(playerService, iconName);
    // The listener captures active as passed here. setIconState changes only the drawable, not
    // this value.
    actionView.setOnClickListener(view -> onIconClicked(pushEvent, active, metadata, view));
  }
}
