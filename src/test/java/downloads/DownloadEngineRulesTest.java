/*
 * Robolectric tests of the download engine's rules, run against a local Backend that serves a DASH
 * manifest. setUp registers shadow AVC and AAC decoders so ExoPlayer's DownloadHelper can map the
 * manifest's tracks, and opens a SimpleCache that backs every data source. prepared() loads the
 * manifest the way the engine does, and the tests check which video bitrate DownloadTrackSelector
 * keeps, where StorageSpaceRule draws the low-storage line, and which downloads ExoDownloadManager
 * treats as expired. The last test shows download() refusing on low space, and otherwise storing
 * the request under its URL and starting ExoPlayerDownloadService. Work off the main thread is
 * awaited by pumping the main looper and sleeping 20 ms, up to 500 times, about ten seconds.
 */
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
import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
import app.download.DownloadItemBuilder;
import app.logging.TimberLogger;
import app.model4.CachedContent;
import axis.log.AndroidLogger;
import axis.log.LogManager;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;
import com.renrovo.divamobilelib.utils.DownloadCacheHelper;
import io.reactivex.schedulers.Schedulers;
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
        // A 1280x720 AVC decoder and a 44.1 kHz stereo AAC decoder are registered in the shadow
        // codec list.
        ShadowMediaCodecList.addCodec(decoder("decoder.avc", MediaFormat.createVideoFormat("video/avc", 1280, 720)));
        ShadowMediaCodecList.addCodec(decoder("decoder.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)));
    }

    private static MediaCodecInfo decoder(String name, MediaFormat format) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(false);
        // Only video decoders get a colour format and AVC profiles (Baseline and High, each at
        // level 4); the audio decoder needs neither.
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                    .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{
                            profileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline),
                            profileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)});
        }
        // Named and flagged as a decoder so lookups for decoders find it.
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build();
    }

    private static MediaCodecInfo.CodecProfileLevel profileLevel(int profile) {
        // Every profile is set to level 4, the highest level the decoder reports.
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        return profileLevel;
    }

    @Before
    public void setUp() throws IOException {
        // The logger the application sets up at its start.
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
        installDecoders();
        backend = Backend.start();
        Context context = ApplicationProvider.getApplicationContext();
        // NoOpCacheEvictor keeps every cached byte, and the database provider holds the cache
        // index.
        cache = new SimpleCache(new File(context.getCacheDir(), "dl"), new NoOpCacheEvictor(),
                new StandaloneDatabaseProvider(context));
    }

    @After
    public void tearDown() {
        // SimpleCache allows one instance per folder, so releasing it lets the next test open the
        // same directory.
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
        // Holds either the prepared helper or the load error, so the wait can stop on either and
        // the assertion message shows which arrived.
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
            // Runs the callbacks posted to the main looper; the sleep gives the loading thread
            // time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // If the wait ran out, the result is still null and the message reads "prepared: null".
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

    /**
     * Walks the renderers of period 0 and returns the bitrate of the first selected format with a
     * positive height, that is the video track; audio formats have no height, and -1 means no
     * video was selected.
     */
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

        // Passing true asks for the highest quality, and selectTracks returns true when a video
        // track was kept.
        assertTrue(new DownloadTrackSelector.Builder().setTrackPreferences(true).setSelectVideo(true)
                .setSelectAudio(true).build().selectTracks(helper));
        // 900000 is the top video bitrate in the manifest.
        assertEquals(900000, selectedVideoBitrate(helper));

        assertTrue(new DownloadTrackSelector.Builder().setTrackPreferences(false).setSelectVideo(true)
                .setSelectAudio(true).build().selectTracks(helper));
        // Passing false keeps the lowest video bitrate, 300000.
        assertEquals(300000, selectedVideoBitrate(helper));

        // With video switched off, selectTracks reports false because no video track is kept.
        assertFalse("no video kept", new DownloadTrackSelector.Builder().setSelectVideo(false)
                .setSelectAudio(true).build().selectTracks(helper));
    }

    @Test
    public void storageIsLowWhenTheDownloadWouldLeaveLessThanTheMinimum() {
        DownloadHelper helper = prepared();
        // Chooses the 900 kbit/s video so the size estimate matches the figure below.
        new DownloadTrackSelector.Builder().setTrackPreferences(true).setSelectVideo(true).setSelectAudio(true)
                .build().selectTracks(helper);
        // 4 s of 900 kbit/s video and 64 kbit/s audio: 482,000 bytes.
        long minimum = 250L * 1024 * 1024;

        // 400,000 bytes above the minimum is less than the 482,000-byte download, so storage
        // counts as low.
        assertTrue(rule(minimum, minimum + 400_000).isLowStorage(helper));
        // 500,000 bytes above the minimum leaves 18,000 spare after the download, so storage is
        // not low.
        assertFalse(rule(minimum, minimum + 500_000).isLowStorage(helper));
    }

    /**
     * Builds the engine over the given manager and request store, with the same 250 MiB minimum,
     * 262,144,000 bytes, the storage test uses.
     */
    private ExoDownloadManager engine(DownloadManager manager, DownloadRequestManager requests) {
        Context context = ApplicationProvider.getApplicationContext();
        AccountContentHelper account = new AccountContentHelper(null, null);
        DownloadManagerFacade facade = new DownloadCacheProvider(new SessionManager(context),
                new NotificationStyling(0, 0, 0), Activity.class, requests, new AccountIdMapper(account), account);
        CacheDataSource.Factory dataSource = new CacheDataSource.Factory().setCache(cache)
                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory());
        return new ExoDownloadManager(context, manager, facade,
                new DrmMediaSourceFactory(dataSource, context, new DefaultRenderersFactory(context)),
                new StorageSpaceRule(250L * 1024 * 1024));
    }

    /**
     * The downloader factory reads through the shared cache and runs downloader work on a single
     * thread.
     */
    private DownloadManager manager(DefaultDownloadIndex index) {
        return new DownloadManager(ApplicationProvider.getApplicationContext(), index, new DefaultDownloaderFactory(
                new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory()),
                Executors.newSingleThreadExecutor()));
    }

    /**
     * A download the engine no longer holds, or one it started more than four hours ago, has expired
     * (it is downloaded again rather than resumed).
     */
    @Test
    public void aDownloadExpiresWhenTheEngineLostItOrItStartedOverFourHoursAgo() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        // The index lives in the app's database; the engine sees these entries through the
        // DownloadManager built on it.
        DefaultDownloadIndex index = new DefaultDownloadIndex(new StandaloneDatabaseProvider(context));
        long now = System.currentTimeMillis();
        // One hour old, inside the four-hour limit.
        index.putDownload(download("recent_u1", now - TimeUnit.HOURS.toMillis(1)));
        // Five hours old, past the limit.
        index.putDownload(download("old_u1", now - TimeUnit.HOURS.toMillis(5)));
        ExoDownloadManager downloads = engine(manager(index),
                DownloadRequestManagerProvider.createManager(StoredDownloadsRulesTest.database(context).downloadDao()));

        assertFalse(downloads.isExpired("recent_u1"));
        assertTrue(downloads.isExpired("old_u1"));
        // An id the index does not hold counts as expired.
        assertTrue(downloads.isExpired("unknown_u1"));
    }

    /**
     * Starting a clear stream: its tracks are chosen, its request is kept under its URL for offline
     * playback and handed to the download service; with too little space nothing starts.
     */
    @Test
    public void aStartedDownloadIsKeptAndSentToTheServiceUnlessStorageIsShort() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DownloadRequestManager requests = DownloadRequestManagerProvider.createManager(
                StoredDownloadsRulesTest.database(context).downloadDao());
        ExoDownloadManager downloads = engine(manager(new DefaultDownloadIndex(new StandaloneDatabaseProvider(context))), requests);
        String url = backend.url() + "media/downloads/vod-1001-download/manifest.mpd";
        // The stored request has the plain id; the engine gets it scoped to the user.
        CachedContent stored = new CachedContent("1001", url, "Title");
        // The stored request keeps the plain id, with a source built by DownloadItemBuilder.
        stored.setSource(new DownloadItemBuilder("1001", "/movie/1001", false).build());
        // Blocks until the request is stored, so download() can find it.
        requests.addRequest(stored).subscribeOn(Schedulers.io()).blockingAwait();
        // The same content under a user-scoped id, as the engine receives it.
        CachedContent content = new CachedContent("1001_alice", url, "Title");

        // Robolectric's StatFs blocks are 4,096 bytes, so 1,000 available blocks are 4,096,000
        // bytes, far below the 250 MiB minimum.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 1_000, 1_000);
        AtomicReference<Object> refused = new AtomicReference<>();
        // Completion stores true and an error stores the throwable; subscribeOn moves the work off
        // the test thread while the loop below pumps the main looper.
        downloads.download(content, "", "").subscribeOn(Schedulers.io()).subscribe(() -> refused.set(true), refused::set);
        for (int i = 0; i < 500 && refused.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(String.valueOf(refused.get()), refused.get() instanceof app.download.di.DownloadException);
        assertEquals(app.download.di.DownloadException.ErrorCode.INSUFFICIENT_FREE_SPACE,
                ((app.download.di.DownloadException) refused.get()).getErrorCode());

        // Two million available blocks are 8,192,000,000 bytes, enough for the download and the
        // minimum.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);
        AtomicReference<Object> done = new AtomicReference<>();
        downloads.download(content, "", "").subscribeOn(Schedulers.io()).subscribe(() -> done.set(true), done::set);
        Intent started = null;
        // Waits until the engine has asked the application to start a service.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            started = shadowOf((Application) context).getNextStartedService();
        }
        // download() completed rather than failed.
        assertEquals(true, done.get());
        assertEquals(ExoPlayerDownloadService.class.getName(), started.getComponent().getClassName());
        // The request is read back under its URL, which is how offline playback looks it up.
        DownloadRequest request = DownloadCacheHelper.INSTANCE.loadRequest(context, url);
        // The kept request carries the user-scoped id, not the plain one.
        assertEquals("1001_alice", request.id);
        assertEquals(url, request.uri.toString());
        // The request's data holds the title as UTF-8 bytes.
        assertEquals("Title", new String(request.data, StandardCharsets.UTF_8));
    }

    private static Download download(String id, long startTimeMs) {
        DownloadRequest request = new DownloadRequest.Builder(id, android.net.Uri.parse("http://127.0.0.1/" + id + ".mpd")).build();
        // A completed download whose start and last-update times are both the given time, with a
        // content length of 1000 bytes and no stop or failure reason.
        return new Download(request, Download.STATE_COMPLETED, startTimeMs, startTimeMs, 1000, Download.STOP_REASON_NONE,
                Download.FAILURE_REASON_NONE, new DownloadProgress());
    }

    private static StorageSpaceRule rule(long minimum, long available) {
        // getAvailableBytes is overridden so isLowStorage compares against a fixed figure instead
        // of the device's free space.
        return new StorageSpaceRule(minimum) {
            @Override
            public long getAvailableBytes() {
                return available;
            }
        };
    }
}
