package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.di.DownloadModule;
import app.di3.CacheModule;
import app.download.di.DownloadManagerFacade;
import app.download.di.ExoDownloadManager;
import app.download.di.ExoPlayerDownloadServiceMembersInjector;
import app.download.di.NotificationStyling;
import app.download.di.StorageSpaceRule;
import app.download.model.DownloadItemBuilder;
import app.download2.DownloadRequestManager;
import app.download2.DownloadRequestManagerProvider;
import app.download3.AccountIdMapper;
import app.download3.DownloadActions;
import app.logging.TimberLogger;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.ItemDetail;
import app.model3.ItemSummary;
import app.model3.MediaFile;
import app.model3.TokenizeAssetUrlResponse;
import app.model4.CachedContent;
import app.network.NetworkStatusStore;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.EntitlementsService;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.downloads.db.DownloadDatabase;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;
import axis.download.DownloadStatus;
import axis.log.AndroidLogger;
import axis.log.LogManager;
import backend.Backend;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.gson.Gson;
import com.todtv.tod.R;
import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * J21: a signed-in viewer downloads a video the stand-in serves, sees it completed in the downloads,
 * and deletes it; the engine is joined as the application's modules join it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadJobTest.ServiceHost.class)
public class DownloadJobTest {

    /** Injects the download service as the application's downloads injector does. */
    public static class ServiceHost extends Application implements HasAndroidInjector {
        DownloadManager manager;
        DownloadManagerFacade facade;

        @Override
        public AndroidInjector<Object> androidInjector() {
            return service -> {
                ExoPlayerDownloadServiceMembersInjector.injectDownloadManager((ExoPlayerDownloadService) service, manager);
                ExoPlayerDownloadServiceMembersInjector.injectDataSourceFactory((ExoPlayerDownloadService) service, facade);
            };
        }
    }

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        DownloadEngineRulesTest.installDecoders();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aDownloadCompletesInTheListAndIsDeleted() throws Exception {
        ServiceHost app = ApplicationProvider.getApplicationContext();
        // The device is on Wi-Fi (the default download setting), its network's internet access has been checked (the engine waits for it).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        SessionManager session = new SessionManager(app);
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
        AuthActions auth = new AuthActions(api, session);
        auth.authorizeAccount(TokenRequestUtils.getCatalogueToken("viewer@example.com", "secret123")).blockingGet();
        ProfileModel profileModel = new ProfileModel();
        AccountModel accountModel = new AccountModel(profileModel, new ConfigModel(session), session);
        ProfileActions profiles = new ProfileActions(api, session, profileModel, accountModel, auth);
        AccountActions account = new AccountActions(api, session, accountModel, auth, profiles,
                new ResumePointService(profiles, profileModel), new EntitlementsService(accountModel), null);
        account.getAccount().blockingGet();
        profiles.getProfile().blockingGet();
        AccountContentHelper helper = new AccountContentHelper(account, profiles);
        // Online (the app's monitor learns it by pinging an outside host, which this machine can't reach).
        NetworkStatusStore network = new NetworkStatusStore() {
            @Override
            public ConnectivityState getConnectivity() {
                return ConnectivityState.CONNECTED;
            }
        };

        ItemActions items = new ItemActions(api, session, accountModel, new ItemModel(), null, null);
        DownloadModule module = new DownloadModule(new NotificationStyling(R.mipmap.ic_launcher,
                R.drawable.ic_notification, R.color.primary), Activity.class);
        CacheModule cacheModule = new CacheModule("test");
        StorageSpaceRule storage = module.createRemainingStorageRule();
        DownloadRequestManager requests = DownloadRequestManagerProvider.createManager(
                module.provideDownloadDao(module.provideDownloadDatabase(app)));
        AccountIdMapper ids = module.createDownloadProviderIdMapper(helper);
        app.facade = module.createDownloadRepository(session, requests, ids, helper);
        com.google.android.exoplayer2.upstream.cache.Cache cache = cacheModule.provideCache(app);
        com.google.android.exoplayer2.upstream.HttpDataSource.Factory http = cacheModule.provideHttpDataSourceFactory();
        app.manager = cacheModule.provideDownloadManager(app, cacheModule.provideDatabaseProvider(app), cache, http);
        ExoDownloadManager engine = cacheModule.provideDownloadTracker(app, app.manager, app.facade,
                cacheModule.provideDownloadHelperFactory(app, cacheModule.provideCacheDataSourceFactory(app, cache, http)), storage);
        DownloadActions downloads = module.createDownloadManager(app, engine, requests, helper, ids, session, network,
                new AxisHttpClient(app), storage, account, items, new ContentActions(null, null, account).itemActions(items));
        downloads.syncDownloads().blockingAwait();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);

        // The download button: the profile's check that this device may download the item, a token for
        // the item's download file, then the download itself.
        profiles.checkItemDownloadInfo("1001", DeviceUtils.getDeviceID(app)).blockingGet();
        MediaFile file = new Gson().fromJson("{\"url\": \"vod-1001-download\"}", MediaFile.class);
        DivaTokenizeAssetUrlRequest tokenRequest = new DivaTokenizeAssetUrlRequest();
        tokenRequest.setVideoId(file.getUrl());
        TokenizeAssetUrlResponse token = account.tokenizeAssetUrl(tokenRequest).blockingFirst();
        ItemDetail item = new ItemDetail();
        item.setItemId("1001");
        item.setType(ItemSummary.ItemType.MOVIE);
        item.setTitle("A film");
        AtomicReference<Object> queued = new AtomicReference<>();
        downloads.startDownload(new DownloadItemBuilder().withUrl(token.getContentUrl()).withIdentifier("1001")
                        .withTitle("A film").withSubtitle(token.getAuthToken()).build(),
                ItemDataUtils.toPlaybackMediaMeta(item, file, null), file).subscribeOn(Schedulers.io()).subscribe(() -> queued.set(true), queued::set);
        // The stream is prepared on the engine's thread and answers on the main looper.
        for (int i = 0; i < 1000 && queued.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, queued.get());

        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(ExoPlayerDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ExoPlayerDownloadService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !completed(downloads); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<CachedContent> done = downloads.getDownloadList();
        assertEquals(1, done.size());
        assertEquals("1001", done.get(0).getId());
        assertEquals(DownloadStatus.DownloadState.COMPLETED, done.get(0).getStatus().getState());

        downloads.deleteItem("1001").blockingAwait();
        assertTrue(downloads.getDownloadList().isEmpty());
        assertTrue(backend.log.toString(), backend.log.stream().anyMatch(line -> line.startsWith("DELETE /api/account/profile/downloads/1001")));
    }

    private static boolean completed(DownloadActions downloads) {
        List<CachedContent> list = downloads.getDownloadList();
        return list.size() == 1 && list.get(0).getStatus().getState() == DownloadStatus.DownloadState.COMPLETED;
    }
}
