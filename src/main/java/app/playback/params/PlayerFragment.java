package app.playback.params;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.renrovo.divamobilelib.utils.DownloadCacheHelper;

import app.download.DownloadItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import playback.PlaybackViewModel;

/**
 * The video of the older player screen (axis.android.sdk.player.PlayerActivity): plays the item
 * that the screen's PlaybackViewModel prepares from its resume point, a download through the
 * downloads' cache, and hands the position back to the view model when the screen leaves.
 */
public class PlayerFragment extends Fragment {

    private static final String ARG_DOWNLOAD_PLAYBACK = "is_download_playback";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private PlaybackViewModel viewModel;
    private PlayerView playerView;
    private ExoPlayer player;

    public static PlayerFragment newInstance(boolean isDownloadPlayback) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_DOWNLOAD_PLAYBACK, isDownloadPlayback);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        playerView = new PlayerView(requireContext());
        return playerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen made the view model with its factory; this finds the same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(PlaybackViewModel.class);
        Context context = requireContext();
        DefaultMediaSourceFactory mediaSourceFactory = requireArguments().getBoolean(ARG_DOWNLOAD_PLAYBACK)
                ? new DefaultMediaSourceFactory(new CacheDataSource.Factory()
                        .setCache(DownloadCacheHelper.INSTANCE.getCache(context))
                        .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(context)))
                : new DefaultMediaSourceFactory(context);
        player = new ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        disposables.add(viewModel.observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> play()));
        // The item may have been prepared before this view was made.
        play();
    }

    private void play() {
        PlaybackViewModel.PreparationState state = viewModel.getState();
        DownloadItem item = viewModel.getCurrentItem();
        // A stored download is ITEM_PREPARED already while its item loads; the load announces it again.
        if (item != null && (state == PlaybackViewModel.PreparationState.ITEM_PREPARED
                || state == PlaybackViewModel.PreparationState.NEXT_ITEM_PREPARED)) {
            // A download plays the streams that its stored request holds; the item's bytes hold its
            // resume point in milliseconds.
            DownloadRequest download = DownloadCacheHelper.INSTANCE.loadRequest(requireContext(), item.getPlaybackUrl());
            player.setMediaItem(download != null ? download.toMediaItem() : MediaItem.fromUri(item.getPlaybackUrl()), item.getBytes());
            player.prepare();
            player.play();
        }
    }

    /**
     * A first back press hides the visible playback controls; otherwise the screen handles it.
     */
    public boolean handleBackPressed() {
        if (playerView != null && playerView.isControllerVisible()) {
            playerView.hideController();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (viewModel.getCurrentItem() != null) {
            long position = player.getCurrentPosition();
            // In the downloads' mode the view model takes the position in seconds.
            viewModel.savePlaybackPosition(viewModel.isNextItemMode() ? position / 1000 : position);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        player.release();
        super.onDestroyView();
    }
}
