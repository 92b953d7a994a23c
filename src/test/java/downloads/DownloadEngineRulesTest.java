package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadProgress;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.download.di.DownloadManagerFacade;
import app.download.di.NotificationStyling;
import app.download2.DownloadRequestManager;
import app.download2.DownloadRequestManagerProvider;
import app.download3.AccountIdMapper;
import app.download3.DownloadCacheProvider;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.downloads.db.DownloadDatabase;
import app.download.di.DownloadTrackSelector;
import app.download.di.ExoDownloadManager;
import app.download.di.DrmMediaSourceFactory;
import app.download.di.StorageSpaceRule;
import backend.Backend;

/** The rules a download rests on: which tracks it keeps for the chosen quality, and the storage check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineRulesTest {

    private Backend backend;
    private SimpleCache cache;

    /** The device's decoders (the host has none): the stream's video and audio formats. */
    static void installDecoders() {
        ShadowMediaCodecList.addCodec(decoder("decoder.avc", MediaFormat.createVideoFormat("video/avc", 1280, 720)));
        ShadowMediaCodecList.addCodec(decoder("decoder.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)));
    }

    private static MediaCodecInfo decoder(String name, MediaFormat format) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(false);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                    .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{
                            profileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline),
                            profileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)});
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build();
    }

    private static MediaCodecInfo.CodecProfileLevel profileLevel(int profile) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        return profileLevel;
    }

    @Before
    public void setUp() throws IOException {
        installDecoders();
        backend = Backend.start();
        Context context = ApplicationProvider.getApplicationContext();
        cache = new SimpleCache(new File(context.getCacheDir(), "dl"), new NoOpCacheEvictor(),
                new StandaloneDatabaseProvider(context));
    }

    @After
    public void tearDown() {
        cache.release();
        backend.stop();
    }

    /** The stand-in's stream, prepared as the engine prepares it. */
    private DownloadHelper prepared() {
        Context context = ApplicationProvider.getApplicationContext();
        CacheDataSource.Factory dataSource = new CacheDataSource.Factory().setCache(cache)
                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory());
        DownloadHelper helper = new DrmMediaSourceFactory(dataSource, context, new DefaultRenderersFactory(context))
                .create(backend.url() + "media/downloads/vod-1001-download/manifest.mpd", "", "");
        AtomicReference<Object> result = new AtomicReference<>();
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper prepared) {
                result.set(prepared);
            }

            @Override
            public void onPrepareError(DownloadHelper failed, IOException e) {
                result.set(e);
            }
        });
        // The manifest loads on the helper's own thread; its answer is posted to the main looper.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("prepared: " + result.get(), result.get() instanceof DownloadHelper);
        return helper;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int selectedVideoBitrate(DownloadHelper helper) {
        for (int renderer = 0; renderer < helper.getMappedTrackInfo(0).getRendererCount(); renderer++) {
            for (ExoTrackSelection selection : helper.getTrackSelections(0, renderer)) {
                if (selection.getSelectedFormat().height > 0) {
                    return selection.getSelectedFormat().bitrate;
                }
            }
        }
        return -1;
    }

    @Test
    public void highQualityKeepsTheBestVideoAndStandardTheSmallest() {
        DownloadHelper helper = prepared();

        assertTrue(new DownloadTrackSelector.Builder().setTrackPreferences(true).setSelectVideo(true)
                .setSelectAudio(true).build().selectTracks(helper));
        assertEquals(2400000, selectedVideoBitrate(helper));

        assertTrue(new DownloadTrackSelector.Builder().setTrackPreferences(false).setSelectVideo(true)
                .setSelectAudio(true).build().selectTracks(helper));
        assertEquals(400000, selectedVideoBitrate(helper));

        assertFalse("no video kept", new DownloadTrackSelector.Builder().setSelectVideo(false)
                .setSelectAudio(true).build().selectTracks(helper));
    }

    @Test
    public void storageIsLowWhenTheDownloadWouldLeaveLessThanTheMinimum() {
        DownloadHelper helper = prepared();
        new DownloadTrackSelector.Builder().setTrackPreferences(true).setSelectVideo(true).setSelectAudio(true)
                .build().selectTracks(helper);
        // 4 s of 2.4 Mbit/s video and 64 kbit/s audio: 1,232,000 bytes.
        long minimum = 250L * 1024 * 1024;

        assertTrue(rule(minimum, minimum + 1_000_000).isLowStorage(helper));
        assertFalse(rule(minimum, minimum + 1_300_000).isLowStorage(helper));
    }

    /**
     * A download the engine no longer holds, or one it started more than four hours ago, has expired
     * (it is downloaded again rather than resumed).
     */
    @Test
    public void aDownloadExpiresWhenTheEngineLostItOrItStartedOverFourHoursAgo() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(context);
        DefaultDownloadIndex index = new DefaultDownloadIndex(database);
        long now = System.currentTimeMillis();
        index.putDownload(download("recent_u1", now - TimeUnit.HOURS.toMillis(1)));
        index.putDownload(download("old_u1", now - TimeUnit.HOURS.toMillis(5)));
        DownloadManager engine = new DownloadManager(context, index, new DefaultDownloaderFactory(
                new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory()),
                Executors.newSingleThreadExecutor()));
        DownloadRequestManager requests = DownloadRequestManagerProvider.createManager(
                DownloadDatabase.getInstance(context).downloadDao());
        AccountContentHelper account = new AccountContentHelper(null, null);
        DownloadManagerFacade facade = new DownloadCacheProvider(new SessionManager(context),
                new NotificationStyling(0, 0, 0), Activity.class, requests, new AccountIdMapper(account), account);
        ExoDownloadManager downloads = new ExoDownloadManager(context, engine, facade,
                new DrmMediaSourceFactory(new CacheDataSource.Factory().setCache(cache), context, new DefaultRenderersFactory(context)),
                new StorageSpaceRule(0));

        assertFalse(downloads.isExpired("recent_u1"));
        assertTrue(downloads.isExpired("old_u1"));
        assertTrue(downloads.isExpired("unknown_u1"));
    }

    private static Download download(String id, long startTimeMs) {
        DownloadRequest request = new DownloadRequest.Builder(id, android.net.Uri.parse("http://127.0.0.1/" + id + ".mpd")).build();
        return new Download(request, Download.STATE_COMPLETED, startTimeMs, startTimeMs, 1000, Download.STOP_REASON_NONE,
                Download.FAILURE_REASON_NONE, new DownloadProgress());
    }

    private static StorageSpaceRule rule(long minimum, long available) {
        return new StorageSpaceRule(minimum) {
            @Override
            public long getAvailableBytes() {
                return available;
            }
        };
    }
}
