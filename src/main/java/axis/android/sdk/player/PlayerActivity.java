/*
 * Full-screen player screen that hosts PlayerFragment and hands playback to a cast device once a
 * cast session connects. onCreate reads the intent extras and picks a fragment mode, and also a
 * view model preparation call, for downloaded or streamed content. onStart wires the cast listener
 * and creates a wake lock. onResume and onPause acquire and release that lock and add and remove
 * the cast state listener. The fragment is stored under the tag "player_fragment", which
 * onBackPressed uses to find it again.
 */
package axis.android.sdk.player;

import app.playback.params.LayoutIds;
import app.playback.params.PlayerFragment;
import app.playback.params.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.appcompat.app.AppCompatActivity;

import app.ui2.ViewUtils;

import axis.android.sdk.chromecast.CastConfig;
import axis.android.sdk.chromecast.CastManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import dagger.android.AndroidInjection;

import playback.PlaybackViewModel;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Also used as the wake lock's tag.
     */
    public static final String TAG = PlayerActivity.class.getSimpleName();
    private CastStateListener castStateListener;
    private PlaybackViewModel playerViewModel;
    /**
     * A new lock is created on each onStart, acquired in onResume and released in onPause. Because
     * onStart always runs before onResume, the field is set before acquire is called.
     */
    private PowerManager.WakeLock wakeLock;
    protected ViewModelProvider.Factory viewModelFactory;
    /**
     * castManager, castConfig and viewModelFactory are filled by injection in onCreate rather than
     * constructed here.
     */
    CastManager castManager;
    CastConfig castConfig;

    private void setupWakeLock() {
        // Keeps the display on while this window is visible. The partial wake lock below only
        // keeps the CPU running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    private void handleCastState(int state) {
        // Any other cast state is ignored. On CONNECTED, the current item moves to the cast
        // session and this screen closes so that local playback stops.
        if (state == CastState.CONNECTED) {
            castManager.startCasting(this, playerViewModel.getCurrentItem());
            finish();
        }
    }

    public void setupCast() {
        castManager.setCastConfig(castConfig);
        castManager.setUpMediaRouteButton(findViewById(ViewIds.media_route_button));
        // The method reference is stored in a field so that the same listener instance can later
        // be removed in onPause and onStop.
        castStateListener = (this::handleCastState);
        // The listener is registered on the shared CastContext only when cast is available; the
        // removals in onPause and onStop check the same condition.
        if (castManager.isCastAvailable()) {
            CastContext.getSharedInstance(getApplicationContext()).addCastStateListener(castStateListener);
        }
    }

    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag("player_fragment");
        // The fragment gets the first chance to handle back; if it returns true, the activity
        // stays open. The activity also closes normally when no fragment is found under the tag.
        if (playerFragment == null || !playerFragment.handleBackPressed()) {
            // On phones, the orientation is fixed to NOSENSOR before leaving. Tablets keep their
            // current orientation.
            if (!ViewUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_player);
        // Injection fills viewModelFactory, so it has to run before the ViewModelProviders lookup
        // on the next line.
        AndroidInjection.inject(this);
        playerViewModel = ViewModelProviders.of(this, viewModelFactory).get(PlaybackViewModel.class);

        Intent intent = getIntent();
        // In both branches, the "video_item" extra is passed as-is to the view model.
        String metadata = intent.getStringExtra("video_item");

        boolean isDownloadPlayback = intent.getBooleanExtra("is_download_playback", false);

        // Download playback skips the extra checks below, and metadata may be null here. It
        // creates the fragment with true and calls prepareAutoPlayItem instead of prepareItem.
        if (isDownloadPlayback) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.fragment_container, PlayerFragment.newInstance(true), "player_fragment")
                    .commit();

            playerViewModel.prepareAutoPlayItem(metadata);
        } else {
            // Streaming needs both "video_item" and "video_url". If either is missing, the
            // activity fails at creation.
            if (metadata == null || intent.getStringExtra("video_url") == null) {
                throw new IllegalStateException("Video Player Activity created without ItemSummary information");
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.fragment_container, PlayerFragment.newInstance(false), "player_fragment")
                    .commit();

            playerViewModel.prepareItem(metadata);
        }

    }

    @Override
    protected void onPause() {
        castManager.onPause();
        if (castManager.isCastAvailable()) {
            CastContext.getSharedInstance(getApplicationContext()).removeCastStateListener(castStateListener);
        }

        // Releases the lock acquired in onResume. acquire was called without a timeout, so the
        // lock is held until this call.
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        castManager.onResume();
        if (castManager.isCastAvailable()) {
            CastContext.getSharedInstance(getApplicationContext()).addCastStateListener(castStateListener);
        }

        wakeLock.acquire();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupCast();
        // Runs on every start, so each return from the background replaces wakeLock with a new,
        // unheld lock before onResume acquires it.
        setupWakeLock();
    }

    @Override
    public void onStop() {
        if (castManager.isCastAvailable()) {
            CastContext.getSharedInstance(getApplicationContext()).removeCastStateListener(castStateListener);
        }
        super.onStop();
    }
}
