/*
 * A live-playback control bar that places and shows its seek view according to settings, push
 * state and the current video. bindEngine runs the base binding, takes three more services and
 * syncs margins and visibility once. It then subscribes to video, seek-end, live-state, push and
 * flag changes, and release unsubscribes from the same sources. The live-state, push and flag
 * events all end in updateLayoutMargins.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divaandroidlib.DeviceUtils;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.ResourceIds;
import com.renrovo.divaandroidlib.events.EventBus;
import com.renrovo.divaandroidlib.services.PushEngine.PushEvent;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.UiService;

import config.ControlStyle;

import media.MediaTime;

import common.ChangeEvent;
import common.VoidResult;

public class ControlBarLiveView extends ControlBarBaseView {
  private MediaTime currentVideo;
  private UiService settingsService;
  private SettingsService mediaPlayerService;
  private PushService pushEngine;

  public ControlBarLiveView(Context context) {
    this(context, null);
  }

  public ControlBarLiveView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ControlBarLiveView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void updateLayoutMargins(){
    // ALTERNATE stays in effect when the player config or media config is missing.
    ControlStyle controlStyle = ControlStyle.ALTERNATE;
    boolean showTimeline = settingsService.isFlagSet();
    if (mediaPlayerService.getPlayerConfig() != null && mediaPlayerService.getPlayerConfig().getMediaConfig() != null){
      controlStyle = mediaPlayerService.getPlayerConfig().getMediaConfig().getControlStyle();
    }

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getControlBarSeekView().getLayoutParams();
    // Example: with the flag set, a current push and the ENHANCED style, the seek view gets a 58
    // dip left margin. If any one of these is missing, the margin is 0.
    if (showTimeline && this.pushEngine.getCurrentPush() != null && controlStyle == ControlStyle.ENHANCED) {
      // The margin is written into the existing params object; null params leave the margin
      // unchanged.
      if (params != null)
        params.leftMargin = DeviceUtils.DimensionUtils.dipToPx(getContext(), 58);
    } else {
      if (params != null)
        params.leftMargin = DeviceUtils.DimensionUtils.dpToPx(getContext(), 0);
    }
  }

  private VoidResult onVideoChanged(ChangeEvent<MediaTime, MediaTime> media) {
    onPlayerChanged(media);
    return VoidResult.INSTANCE;
  }

  /**
   * Each seek end reported by the seek view is tracked; the seconds value itself is not used.
   */
  private VoidResult onSeekEndChanged(Long videoSeconds) {
    getAnalyticsService().trackSeek();
    return VoidResult.INSTANCE;
  }

  private void onLiveStateChanged() {
    updateLayoutMargins();
  }

  private VoidResult onPushEvent(PushEvent pushEvent) {
    updateLayoutMargins();
    return VoidResult.INSTANCE;
  }

  private VoidResult onFlagChanged(Boolean flag) {
    updateLayoutMargins();
    return VoidResult.INSTANCE;
  }

  private VoidResult onPlayerChanged(ChangeEvent<MediaTime, MediaTime> media) {
    // Stored before the null checks, so it is kept even when visibility cannot be updated.
    currentVideo = media.getValue();
    if (getMediaPlayerService() == null)
      return VoidResult.INSTANCE;
    if (getControlBarSeekView() == null)
      return VoidResult.INSTANCE;

    // For live video, INVISIBLE keeps the seek view's space in the row, unlike GONE.
    getControlBarSeekView().setVisibility(currentVideo != null && currentVideo.isLive() ? INVISIBLE : VISIBLE);

    return VoidResult.INSTANCE;
  }

  @Override
  protected void release() {
    // If any of these three services is null, nothing is unsubscribed and the base release is
    // skipped.
    if (getMediaPlayerService() == null)
      return;
    if (getVideoDataService() == null)
      return;
    if (getSettingsService() == null)
      return;

    getVideoDataService().getVideoChanges().unsubscribe(this);
    getControlBarSeekView().getSeekEnd().unsubscribe(this);
    getSettingsService().getLiveStateChanges().unsubscribe(this);
    settingsService.getFlagChanges().unsubscribe(this);
    pushEngine.getEvents().unsubscribe(this);

    super.release();
  }

  @Override
  public void initViews(Context context) {
    inflate(getContext(), ResourceIds.LayoutRes.CONTROL_BAR_LIVE, this);

    setFullScreenToggler((ImageView) findViewById(ResourceIds.IdRes.FULL_SCREEN_TOGGLER));
    setVrIcon((ImageView) findViewById(ResourceIds.IdRes.VR_ICON));
    setControlBarSeekView((ControlBarSeekView) findViewById(ResourceIds.IdRes.CONTROL_BAR_SEEK));
  }

  @Override
  public void bindEngine(DivaEngine engine) {
    // The base binding runs first, and the inherited getters are read after it.
    super.bindEngine(engine);
    settingsService = engine.getSettingsService();
    mediaPlayerService = engine.getMediaPlayerService();
    pushEngine = engine.getPushEngine();
    updateLayoutMargins();
    // There is no previous video yet, so null is passed as the old value. This applies visibility
    // before any change arrives.
    onPlayerChanged(new ChangeEvent<MediaTime, MediaTime>(null, getVideoDataService().getCurrentVideo()));
    EventBus.subscribe(getVideoDataService().getVideoChanges(), this, this::onVideoChanged);
    getControlBarSeekView().getSeekEnd().subscribe(this, this::onSeekEndChanged);
    getSettingsService().getLiveStateChanges().subscribeEmpty(this, this::onLiveStateChanged);
    pushEngine.getEvents().subscribe(this, this::onPushEvent);
    settingsService.getFlagChanges().subscribe(this, this::onFlagChanged);
  }
}
