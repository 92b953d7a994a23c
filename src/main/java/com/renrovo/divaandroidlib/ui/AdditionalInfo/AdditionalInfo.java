/*
 * Displays a one-line info text built from settings, the current video time and push info, and
 * shows it only in certain screen states. bind takes five services from the engine and subscribes
 * handlers to push, video-time, configuration and display-mode events. It then sets the text and
 * visibility once from the current values. Each text handler rebuilds the whole line with
 * MiscUtils.formatInfoText, taking the changed piece from the event and the rest from the stored
 * services. release unsubscribes and clears the sources, and the handlers return early when a
 * source they need is null.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.ResourceIds;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.PushEngine.PushEvent;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.UiService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.ui.BaseDivaView;
import com.renrovo.divaandroidlib.ui.DisplayMode;
import com.renrovo.divaandroidlib.utils.MiscUtils;

import common.ChangeEvent;
import common.VoidResult;
import media.MediaTime;

public class AdditionalInfo extends BaseDivaView {

    public AdditionalInfo(final Context context) {
        this(context, null);
    }

    public AdditionalInfo(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalInfo(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The five sources are set in bind and cleared in release, so a null source means the view is
     * unbound.
     */
    private UiService screenState;
    private ActivityService configSource;
    private PushService playbackSource;
    private VideoDataService timelineSource;
    private SettingsService contentSource;

    /**
     * Expects bind to have run, because each source is dereferenced here. Unsubscribing before
     * nulling stops further callbacks, and the handlers' null checks cover events delivered in
     * between. contentSource is only nulled, since nothing subscribed to it.
     */
    @Override
    protected void release() {
        this.playbackSource.getPushEvents().unsubscribe(this);
        this.playbackSource = null;

        this.timelineSource.getVideoEvents().unsubscribe(this);
        this.timelineSource = null;

        this.configSource.getActivityEvents().unsubscribe(this);
        this.configSource = null;

        this.screenState.getUiEvents().unsubscribe(this);
        this.screenState = null;

        this.contentSource = null;

        super.release();
    }

    /**
     * Filled by initLayout; bind writes to it at once, so the layout must be inflated before bind
     * is called.
     */
    private TextView infoView;

    @Override
    public void initLayout(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceIds.LayoutRes.additionalInfo, this, true);
        this.infoView = (TextView) this.findViewById(ResourceIds.IdRes.infoText);
    }

    @Override
    public void bind(final DivaEngine engine) {
        screenState = engine.getUiService();
        configSource = engine.getActivityService();
        playbackSource = engine.getPushService();
        timelineSource = engine.getVideoDataService();


        contentSource = engine.getSettingsService();

        // Both handlers are attached to the same push stream and compute the same text, so each
        // push event sets the text twice.
        com.renrovo.divaandroidlib.events.EventBus.subscribe(this.playbackSource.getPushEvents(), this, this::refreshOnPlayback);
        com.renrovo.divaandroidlib.events.EventBus.subscribe(this.playbackSource.getPushEvents(), this, this::refreshOnTimeline);


        com.renrovo.divaandroidlib.events.EventBus.subscribe(this.timelineSource.getVideoEvents(), this, this::refreshOnChange);
        // Sets the text now instead of waiting for the first event, so the view is not blank until
        // something changes.
        this.infoView.setText(com.renrovo.divaandroidlib.utils.MiscUtils.formatInfoText(contentSource.getSettings(), this.timelineSource.getCurrentTime(), this.playbackSource.getPushInfo()));

        this.configSource.getActivityEvents().subscribe(
                this,
                this::updateVisibilityForConfig
        );
        this.screenState.getUiEvents().subscribe(
                this,
                this::updateVisibilityForScreen
        );

        // Sets the initial visibility from the current configuration and display mode, since the
        // subscriptions only react to later changes.
        this.updateVisibility(configSource.getConfiguration(), screenState.getDisplayMode());
    }


    /**
     * Uses the pushed event as the push part and reads the current time from timelineSource;
     * skipped once release has cleared either source.
     */
    private VoidResult refreshOnPlayback(PushEvent data) {
        if (this.contentSource == null) {
            return VoidResult.INSTANCE;
        }
        if (this.timelineSource == null) {
            return VoidResult.INSTANCE;
        }

        this.infoView.setText(MiscUtils.formatInfoText(this.contentSource.getSettings(),
                this.timelineSource.getCurrentTime(), data));
        return VoidResult.INSTANCE;
    }

    private VoidResult refreshOnTimeline(PushEvent data) {
        if (this.contentSource == null) {
            return VoidResult.INSTANCE;
        }
        if (this.timelineSource == null) {
            return VoidResult.INSTANCE;
        }

        this.infoView.setText(MiscUtils.formatInfoText(this.contentSource.getSettings(),
                this.timelineSource.getCurrentTime(), data));

        return VoidResult.INSTANCE;
    }

    /**
     * Takes the new time from the change event and the latest push info from playbackSource;
     * returns early once release has cleared playbackSource.
     */
    private VoidResult refreshOnChange(ChangeEvent<MediaTime> data) {
        if (this.playbackSource == null) {
            return VoidResult.INSTANCE;
        }
        this.infoView.setText(MiscUtils.formatInfoText(this.contentSource.getSettings(),
                data.getData(), this.playbackSource.getPushInfo()));

        return VoidResult.INSTANCE;
    }

    /**
     * Pairs the new configuration with the current display mode, so both inputs stay in step.
     */
    private VoidResult updateVisibilityForConfig(final Configuration data) {
        if (this.screenState == null) {
            return VoidResult.INSTANCE;
        }

        this.updateVisibility(data, screenState.getDisplayMode());

        return VoidResult.INSTANCE;
    }

    /**
     * Pairs the new display mode with the current configuration from configSource.
     */
    private VoidResult updateVisibilityForScreen(final DisplayMode data) {
        if (this.configSource == null) {
            return VoidResult.INSTANCE;
        }

        this.updateVisibility(configSource.getConfiguration(), data);

        return VoidResult.INSTANCE;
    }

    // Shown only in fullscreen with portrait orientation.
    private void updateVisibility(final Configuration configuration, final DisplayMode displayMode) {
        // Example: portrait orientation in fullscreen gives VISIBLE, while landscape or a
        // non-fullscreen mode gives GONE, which also removes the view from layout, unlike
        // INVISIBLE.
        final boolean isOrientationPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        final boolean isPortrait = isOrientationPortrait;
        final boolean isFullscreen = displayMode.isFullscreen();
        final boolean infointVisible = isFullscreen && isPortrait;
        this.setVisibility(infointVisible ? VISIBLE : GONE);
    }
}
