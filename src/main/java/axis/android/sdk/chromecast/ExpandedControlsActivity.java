/*
 * Full-screen Cast controller showing the title, description, artwork and position of the media on
 * the current Cast session, with play, pause, stop and 30-second rewind buttons. All access to the
 * remote player goes through getRemoteMediaClient, which yields null unless a session is
 * connected, so each action and refresh checks for a client or a media session first.
 * MediaClientCallback and a one-second progress listener are attached in onCreate and onResume and
 * removed in onPause and onDestroy. They drive updateMetadata, updateControls and updateTitle. The
 * screen finishes when the session ends, the view model sends INVALIDATE, the media session goes
 * away, or stop is pressed.
 */
package axis.android.sdk.chromecast;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.cast.CastSessionListener;
import cast.Layouts;
import cast.Strings;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.common.images.WebImage;

import dagger.android.AndroidInjection;

import databinding.ExpandedControllerBinding;

import app.analytics.bridge.ViewClickInstrumentation;

import java.util.List;

import axis.log.LogManager;

import org.json.JSONException;

import app.util.TimeUtils;

public class ExpandedControlsActivity extends AppCompatActivity {
    /**
     * Never assigned in this class. onCreate uses it only after AndroidInjection.inject(this) has
     * run.
     */
    ExpandedControlsViewModel viewModel;
    /**
     * The callback and progress listener are held as fields so unregisterCallbacks removes the
     * same instances that registerCallbacks added.
     */
    private final RemoteMediaClient.Callback callback = new MediaClientCallback();
    private RemoteMediaClient.ProgressListener progressListener = (position, duration) -> updateProgress(position, duration);
    SessionManagerListener<CastSession> sessionListener;
    private SessionManager sessionManager;
    private UIMediaController mediaController;
    private ExpandedControllerBinding binding;
    /**
     * Holds the view-model event subscription. onDestroy disposes it and then sets the field to
     * null.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * The last player state seen by onStatusUpdated. -1 matches no state the client reports, so
     * the first update that has a media session refreshes the whole screen.
     */
    private int playerState = -1;

    public ExpandedControlsActivity() {
        final ExpandedControlsActivity activity = this;
        // The listener is built in the constructor so it already exists when onCreate and onResume
        // register it. An ended session closes this screen.
        sessionListener = new CastSessionListener() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                activity.finish();
            }
        };
    }

    private void onPlayClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        if (hasMediaSession()) {
            // Controls stay disabled until a status update with a new player state calls
            // updateControls, which enables them again unless the client is buffering.
            disableControls();
            getRemoteMediaClient().play();
        }
    }

    private void onPauseClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        if (hasMediaSession()) {
            disableControls();
            getRemoteMediaClient().pause();
        }
    }

    private void onStopClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        if (hasMediaSession()) {
            disableControls();
            getRemoteMediaClient().stop();
            finish();
        }
    }

    private void rewind(View v) {
        ViewClickInstrumentation.trackClick(v);
        if (hasMediaSession()) {
            // Seeks 30000 ms back from the estimated position. For example, at 95000 ms it seeks
            // to 65000.
            getRemoteMediaClient().seek(getRemoteMediaClient().getApproximateStreamPosition() - 30000);
        }
    }

    private void onCloseClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so viewModel is set before the binding and
        // subscription below use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        this.sessionManager = CastContext.getSharedInstance(getApplicationContext()).getSessionManager();
        if (this.sessionManager.getCurrentCastSession() == null) {
            finish();
        }
        this.sessionManager.addSessionManagerListener(this.sessionListener, CastSession.class);
        bindViews();
        this.mediaController = new UIMediaController(this);
        // bindSeekBar lets UIMediaController move the seek bar with playback and seek when the
        // user drags it.
        this.mediaController.bindSeekBar(this.binding.seekBar);
        this.viewModel.setUpCastButton(this.binding.castButton);
        // Events go to onEvent. Errors on the stream only produce a debug log.
        this.disposables.add(this.viewModel.getEvents().subscribe(this::onEvent, error -> logRelayError(error)));
        // registerCallbacks also fills in the metadata when a client is available. updateTitle and
        // updateControls then set the initial title and buttons.
        registerCallbacks();
        updateTitle();
        updateControls();
    }

    @Override
    protected void onDestroy() {
        unregisterCallbacks();
        // Disposing ends the event subscription, so onEvent is not called after the activity is
        // destroyed.
        if (!(this.disposables == null || this.disposables.isDisposed())) {
            this.disposables.dispose();
            this.disposables = null;
        }
        if (this.mediaController != null) {
            this.mediaController.setPostRemoteMediaClientListener(null);
            this.mediaController.dispose();
        }
        super.onDestroy();
    }

    private RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = this.sessionManager.getCurrentCastSession();
        // A session that exists but is still connecting counts as having no client, so callers
        // skip their work until it connects.
        if (castSession == null || !castSession.isConnected()) {
            return null;
        }
        return castSession.getRemoteMediaClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Taking the callbacks and session listener off here, and adding them back in onResume,
        // stops updates while the screen is paused.
        unregisterCallbacks();
        this.sessionManager.removeSessionManagerListener(this.sessionListener, CastSession.class);
    }

    @Override
    protected void onResume() {
        CastSession castSession = CastContext.getSharedInstance(getApplicationContext()).getSessionManager().getCurrentCastSession();
        // Unlike getRemoteMediaClient, this check accepts a connecting session and keeps the
        // screen open. registerCallbacks still finds no client until the connection completes.
        if (castSession == null || (!castSession.isConnected() && !castSession.isConnecting())) {
            finish();
        }
        registerCallbacks();
        this.sessionManager.addSessionManagerListener(this.sessionListener, CastSession.class);
        super.onResume();
    }

    private void bindViews() {
        // Inflating through DataBindingUtil goes through the chromecast DataBinderMapperImpl,
        // which throws unless the root tag matches the expected layout tag.
        this.binding = DataBindingUtil.setContentView(this, Layouts.customExpandedController);
        // The overlay and backdrop start half-transparent. disableControls makes them opaque, and
        // enableControls sets them back to 0.5.
        this.binding.overlay.setAlpha(0.5f);
        this.binding.backdrop.setAlpha(0.5f);
        this.binding.playButton.setOnClickListener(view -> onPlayClick(view));
        this.binding.pauseButton.setOnClickListener(view -> onPauseClick(view));
        this.binding.stopButton.setOnClickListener(view -> onStopClick(view));
        this.binding.rewindButton.setOnClickListener(view -> rewind(view));
        this.binding.closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    public void disableControls() {
        this.binding.overlay.setAlpha(1.0f);
        this.binding.backdrop.setAlpha(1.0f);
        this.binding.controlsPanel.setAlpha(0.5f);
        this.binding.stopButton.setEnabled(false);
        this.binding.pauseButton.setEnabled(false);
        this.binding.playButton.setEnabled(false);
        this.binding.rewindButton.setEnabled(false);
        this.binding.seekBar.setEnabled(false);
    }

    public void enableControls() {
        this.binding.controlsPanel.setAlpha(1.0f);
        this.binding.stopButton.setEnabled(true);
        this.binding.pauseButton.setEnabled(true);
        this.binding.playButton.setEnabled(true);
        this.binding.rewindButton.setEnabled(true);
        this.binding.seekBar.setEnabled(true);
        this.binding.overlay.setAlpha(0.5f);
        this.binding.backdrop.setAlpha(0.5f);
    }

    public void onEvent(ExpandedControlsViewModel.Event event) {
        if (event == ExpandedControlsViewModel.Event.INVALIDATE) {
            finish();
        }
    }

    public void updateTitle() {
        // With no device name the default title is shown. Otherwise the name is the only argument
        // to the titleFormat string.
        if (this.viewModel.getDeviceName() == null) {
            this.binding.castTitleText.setText(getString(Strings.titleDefault));
        } else {
            this.binding.castTitleText.setText(getString(Strings.titleFormat, new Object[]{this.viewModel.getDeviceName()}));
        }
    }

    public void updateControls() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // While buffering, play and pause are both hidden and the controls are disabled. With
            // no client, nothing changes.
            if (remoteMediaClient.isBuffering()) {
                this.binding.playButton.setVisibility(View.GONE);
                this.binding.pauseButton.setVisibility(View.GONE);
                this.binding.bufferingIndicator.setVisibility(View.VISIBLE);
                disableControls();
            } else if (remoteMediaClient.isPlaying()) {
                // When playing, pause is shown and play hidden. The last branch covers paused or
                // idle states and shows play instead. Both branches enable the controls again.
                this.binding.bufferingIndicator.setVisibility(View.GONE);
                this.binding.playButton.setVisibility(View.GONE);
                this.binding.pauseButton.setVisibility(View.VISIBLE);
                enableControls();
            } else {
                this.binding.playButton.setVisibility(View.VISIBLE);
                this.binding.bufferingIndicator.setVisibility(View.GONE);
                this.binding.pauseButton.setVisibility(View.GONE);
                enableControls();
            }
        }
    }

    private void registerCallbacks() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.registerCallback(this.callback);
            // The client calls progressListener about every 1000 ms, and it forwards the position
            // to updateProgress.
            remoteMediaClient.addProgressListener(this.progressListener, 1000);
            updateMetadata();
        }
    }

    private void unregisterCallbacks() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // Removal needs a client, so if the session is already gone at this point nothing is
            // unregistered here.
            remoteMediaClient.unregisterCallback(this.callback);
            remoteMediaClient.removeProgressListener(this.progressListener);
        }
    }

    public void updateMetadata() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // isFinishing stops image loads and text updates once the activity is closing.
        if (remoteMediaClient != null && !isFinishing()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null && mediaInfo.getMetadata() != null) {
                MediaMetadata metadata = mediaInfo.getMetadata();
                List images = metadata.getImages();
                WebImage webImage = null;
                // Prefer the second image when there is more than one
                if (!images.isEmpty()) {
                    if (images.size() > 1) {
                        webImage = (WebImage) images.get(1);
                    } else {
                        webImage = (WebImage) images.get(0);
                    }
                }
                if (webImage != null) {
                    // Glide is given the application context, so the load is not tied to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).load(webImage.getUrl()).into(this.binding.backgroundImage);
                }
                this.binding.titleText.setText(metadata.getString("com.google.android.gms.cast.metadata.TITLE"));
                // Both title views receive the same title. updateDescription decides which of them
                // is visible.
                this.binding.descriptionTitleText.setText(metadata.getString("com.google.android.gms.cast.metadata.TITLE"));
                updateDescription(mediaInfo);
            }
        }
    }

    private void updateProgress(long progress, long duration) {
        this.binding.positionText.setVisibility(View.VISIBLE);
        // The position view is made visible on the first progress tick and shows the formatted
        // position.
        this.binding.positionText.setText(TimeUtils.formatDuration(progress));
    }

    private boolean hasMediaSession() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        return remoteMediaClient != null && remoteMediaClient.hasMediaSession();
    }

    private void updateDescription(MediaInfo mediaInfo) {
        String description = null;
        if (mediaInfo.getCustomData() != null) {
            try {
                // customData is a JSON object. get throws JSONException when the key is missing,
                // and a non-string value is ignored, so in both cases description stays null.
                Object value = mediaInfo.getCustomData().get("description");
                if (value instanceof String) {
                    description = (String) value;
                }
            } catch (JSONException e) {
                // no description in the custom data
            }
        }
        // With a description, the title moves to descriptionTitleText beside it. Without one,
        // titleText shows the title alone and the description text is cleared.
        if (description != null) {
            this.binding.titleText.setVisibility(View.GONE);
            this.binding.descriptionTitleText.setVisibility(View.VISIBLE);
            this.binding.descriptionText.setText(description);
            return;
        }
        this.binding.titleText.setVisibility(View.VISIBLE);
        this.binding.descriptionTitleText.setVisibility(View.GONE);
        this.binding.descriptionText.setText("");
    }

    private static void logRelayError(Throwable error) throws Exception {
        LogManager.getDefaultLogger().debug("Error processing relay");
    }

    private class MediaClientCallback extends RemoteMediaClient.Callback {

        @Override
        public final void onStatusUpdated() {
            RemoteMediaClient client = getRemoteMediaClient();
            if (client != null) {
                if (client.hasMediaSession()) {
                    LogManager.getDefaultLogger().debug("On status updated: " + client.getMediaStatus());
                    // The screen is refreshed only when the player state differs from the last one
                    // seen. Repeated updates in the same state only log.
                    if (client.getMediaStatus().getPlayerState() != playerState) {
                        ExpandedControlsActivity.this.updateMetadata();
                        ExpandedControlsActivity.this.updateControls();
                        ExpandedControlsActivity.this.updateTitle();
                        playerState = client.getMediaStatus().getPlayerState();
                        return;
                    }
                    return;
                } else if (!client.hasMediaSession()) {
                    // A connected client with no media session closes the screen.
                    ExpandedControlsActivity.this.finish();
                    return;
                } else {
                    return;
                }
            }
            // Reached when no connected session exists. The screen stays open and only logs.
            LogManager.getDefaultLogger().debug("Remote media client is null ");
        }

        @Override
        public final void onMetadataUpdated() {
            // A metadata change refreshes the artwork and text without touching the controls.
            ExpandedControlsActivity.this.updateMetadata();
        }
    }
}
