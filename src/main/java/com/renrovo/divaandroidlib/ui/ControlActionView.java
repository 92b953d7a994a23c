/*
 * A bar of rewind and forward buttons that jump the player by a configured number of seconds,
 * hidden for live content. bindEngine uses the buttons found by initViews, so initViews must run
 * first; release undoes the binding. The seek amount travels as text: updateSeekTime reads it from
 * the player config, setSeekTime writes it into both labels, and the click handlers parse it back
 * into seconds. Each seek goes to the player and is then emitted on seekEvents.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.ResourceIds;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.events.Observable;
import com.renrovo.divaandroidlib.services.AnalyticsService;
import com.renrovo.divaandroidlib.services.ChaptersService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.providers.PlayerProvider;
import com.renrovo.divaandroidlib.utils.SeekSettings;

import media.Chapter;
import media.MediaTime;

import common.ChangeEvent;
import common.VoidResult;

public class ControlActionView extends BaseDivaView {
  /**
   * Used when a player config exists but has no media config.
   */
  private static final int DEFAULT_SEEK_SECONDS = 10;
  Observable<Long> seekEvents;
  private FontTextView rewindSecondsText;
  private FontTextView forwardSecondsText;
  private ViewGroup rewindGroup;
  private ViewGroup forwardGroup;
  private ImageButton rewindButton;
  private ImageButton forwardButton;
  private PlayerProvider playbackService;
  private SettingsService mediaPlayerService;
  private VocabularyService dataService;
  private VideoDataService contentService;
  private ChaptersService playlistService;
  private AnalyticsService analyticsService;
  private Boolean isLiveMode = false;

  public ControlActionView(Context context) {
    this(context, null);
  }

  public ControlActionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ControlActionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void onForwardClicked(View view) {
    analyticsService.trackSeek();
    // Example: at 100000 ms with the label "10", the target is 110000 ms. If the last chapter
    // starts at 90000 ms and lasts 15000 ms, its end is 105000 ms and the seek is clamped there.
    long newPos = playbackService.getCurrentPosition() + (Long.parseLong(forwardSecondsText.getText().toString()) * 1000);
    if (playlistService.hasChapters()) {
      Chapter last = (Chapter) playlistService.getChapters().get(playlistService.getChapters().size() - 1);
      Long end = last.getStart() + last.getDuration();
      if (newPos > end)
        newPos = end;
    }
    playbackService.seekTo(newPos);
    seekEvents.emit(newPos);
  }

  private void onRewindClicked(View view) {
    analyticsService.trackSeek();
    // The target is clamped to the first chapter's start. Without chapters, it is passed on as
    // computed, even below zero.
    long newPos = playbackService.getCurrentPosition() - (Long.parseLong(rewindSecondsText.getText().toString()) * 1000);
    if (playlistService.hasChapters()) {
      Long start = ((Chapter) playlistService.getChapters().get(0)).getStart();
      if (newPos < start)
        newPos = start;
    }
    playbackService.seekTo(newPos);
    seekEvents.emit(newPos);
  }

  private VoidResult onVideoDataUpdate(ChangeEvent<MediaTime, MediaTime> x) {
    // Live video or a live-mode engine hides both groups and skips reading the seek settings.
    if(x.getValue().isLive() || isLiveMode){
      rewindGroup.setVisibility(GONE);
      forwardGroup.setVisibility(GONE);
    } else {
      updateSeekTime();
    }
    return VoidResult.INSTANCE;
  }

  private void updateSeekTime() {
    // A missing config or disabled seeking passes 0, which setSeekTime ignores. The groups then
    // keep their visibility and the labels their text.
    if (mediaPlayerService.getPlayerConfig() == null) {
      setSeekTime(0);
      return;
    }

    if (mediaPlayerService.getPlayerConfig().getMediaConfig() == null) {
      setSeekTime(DEFAULT_SEEK_SECONDS);
      return;
    }

    SeekSettings settings = mediaPlayerService.getPlayerConfig().getMediaConfig().getSeekSettings();
    if (!settings.isDisabled())
      setSeekTime(settings.getSeekSeconds());
    else
      setSeekTime(0);
  }

  private void setSeekTime(int seconds) {
    if(seconds == 0) {
      return;
    }
    MediaTime currentVideo = contentService.getCurrentVideo();
    // Groups are shown only for non-live video outside live mode, but the labels are updated for
    // every non-zero value.
    if(currentVideo == null || !currentVideo.isLive()){
      if(!isLiveMode) {
        forwardGroup.setVisibility(VISIBLE);
        rewindGroup.setVisibility(VISIBLE);
      }
    }
    forwardSecondsText.setText(String.valueOf(seconds));
    rewindSecondsText.setText(String.valueOf(seconds));
  }

  @Override
  protected void release() {
    // Unsubscribes before the services are nulled, so no callback runs against null fields.
    contentService.getVideoChanges().unsubscribe(this);
    dataService.getChanges().unsubscribe(this);
    rewindButton.setOnClickListener(null);
    forwardButton.setOnClickListener(null);

    playbackService = null;
    mediaPlayerService = null;
    dataService = null;
    contentService = null;
    playlistService = null;
    analyticsService = null;
    seekEvents.dispose();

    super.release();
  }

  @Override
  public void initViews(Context context) {
    inflate(getContext(), ResourceIds.LayoutRes.CONTROL_ACTION, this);

    rewindSecondsText = findViewById(ResourceIds.IdRes.REWIND_SECONDS_TEXT);
    forwardSecondsText = findViewById(ResourceIds.IdRes.FORWARD_SECONDS_TEXT);
    rewindGroup = findViewById(ResourceIds.IdRes.REWIND_GROUP);
    forwardGroup = findViewById(ResourceIds.IdRes.FORWARD_GROUP);
    forwardButton = findViewById(ResourceIds.IdRes.FORWARD_BUTTON);
    rewindButton = findViewById(ResourceIds.IdRes.REWIND_BUTTON);

    // Both groups stay hidden until setSeekTime receives a non-zero value.
    rewindGroup.setVisibility(GONE);
    forwardGroup.setVisibility(GONE);
  }

  @Override
  public void bindEngine(DivaEngine engine) {
    seekEvents = new Observable<>();
    mediaPlayerService = engine.getMediaPlayerService();
    dataService = engine.getDataService();
    playbackService = engine.getPlaybackService();
    contentService = engine.getVideoDataService();
    playlistService = engine.getPlaylistService();
    analyticsService = engine.getAnalyticsService();
    // Live mode is fixed at bind time and keeps the groups hidden from then on.
    isLiveMode = engine.getPlaybackConfig().getLiveMode() != LiveMode.NONE;

    // The services are assigned before any listener is attached, so handlers never see them unset.
    dataService.getChanges().subscribeEmpty(this, this::updateSeekTime);
    contentService.getVideoChanges().subscribe(this, this::onVideoDataUpdate);
    rewindButton.setOnClickListener(this::onRewindClicked);
    forwardButton.setOnClickListener(this::onForwardClicked);
  }
}
