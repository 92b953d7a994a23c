package shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.download.ui.DownloadSnackbarManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.content.ContentActions;
import backend.Backend;
import com.todtv.tod.R;

/**
 * Runs the program as its start does, for the tests and the start command (the host device has
 * Google Play services, PlayServicesHost, and the decoders and storage of declareDevice()): starts
 * the backend stand-in, points the app's own endpoint setting at it (the saved RegionEndpoints that
 * BeinApplication.buildUrl reads: prefs "env_switcher", key "env_endpoints_key") before the real
 * MainApplication from the manifest is created (robolectric.properties sets lazyApplication=ON, so
 * the application is made on first use), launches the manifest's launcher activity, runs the main
 * looper until the screen settles, follows each activity that is started and runs each service
 * that is started.
 *
 * <pre>
 * {@literal @}Rule public AppHarness app = new AppHarness();
 * ... app.backend.get("/api/...", request -> ...);   // optional: change what the stand-in answers
 * Activity screen = app.launch(null);                // settled, on the last activity started
 * </pre>
 */
public class AppHarness extends ExternalResource {

    private static final String PACKAGE = "com.todtv.tod";
    private static final ProxySelector DEFAULT_PROXIES = ProxySelector.getDefault();

    public Backend backend;
    /** Gets each started intent that no activity of the app answers (a browser page, a store link). */
    public Consumer<Intent> browser = intent -> { };
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** For an activity started for a result: the activity that started it, and the intent it used. */
    private final Map<Activity, Pair<Activity, Intent>> callers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** The services that the app started, one each, created on their first start. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;

    @Override
    protected void before() throws IOException {
        declareDevice();
        backend = Backend.start();
        // The host's internet: the connectivity check's fixed ping address (ReactiveNetwork's
        // walled-garden host) and the downloads' video data host (download_video_data_base_url) are
        // answered by the stand-in, through it as the HTTP proxy.
        backend.get("/generate_204", request -> Backend.Reply.empty(204));
        Proxy toBackend = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(URI.create(backend.url()).getHost(),
                URI.create(backend.url()).getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(Arrays.asList("clients3.google.com", "video-data.streaming.example")
                        .contains(uri.getHost()) ? toBackend : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        String endpoints = "{\"region\":\"me\",\"rocketUrl\":\"" + backend.apiUrl()
                + "\",\"rocketCdnUrl\":\"" + backend.apiUrl() + "\"}";
        // The application's data folder (Robolectric's temporary dataDir for the package), written
        // before the application exists, as a saved setting would be.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("env_switcher.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"env_endpoints_key\">" + endpoints.replace("&", "&amp;")
                .replace("<", "&lt;") + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What the host device has that Robolectric leaves out: video and audio decoders (H.264 and
     * AAC, which the player's and the downloads' track selection look for) and a data partition
     * with room (16 GB, 8 GB free).
     */
    public static void declareDevice() {
        ShadowMediaCodecList.addCodec(decoder("decoder.avc", MediaFormat.createVideoFormat("video/avc", 1280, 720)));
        // Its H.264 decoder takes a picture of the stand-in's streams whole (uncompressed I_PCM, up to 56 kB).
        ShadowMediaCodec.addDecoder("decoder.avc", new ShadowMediaCodec.CodecConfig(1 << 17, 1 << 17, (in, out) -> { }));
        ShadowMediaCodecList.addCodec(decoder("decoder.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 2_000_000);
    }

    private static MediaCodecInfo decoder(String name, MediaFormat format) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(false);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
            baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
            MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
            high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                    .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{baseline, high});
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build();
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                if (!stopped.contains(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        // The app's local media server (started by MainActivity) ends with the app's process.
        if (DownloadSnackbarManager.INSTANCE.getWebServer() != null) {
            DownloadSnackbarManager.INSTANCE.getWebServer().stop();
        }
        // So is the deep link that its last screen was handed (kept in a static relay).
        app.deeplink.DeepLinkViewModel.Companion.setPendingDeepLink(null);
        // So are the downloads' database and the last download status (static in the app), which
        // would hide the next test's same status.
        clearField(axis.android.sdk.downloads.db.DownloadDatabase.class, null, "instance");
        clearField(app.download4.DownloadStatusHolder.class, app.download4.DownloadStatusHolder.Companion.getInstance(), "currentStatus");
        backend.stop();
        ProxySelector.setDefault(DEFAULT_PROXIES);
    }

    private static void clearField(Class<?> type, Object owner, String field) {
        try {
            java.lang.reflect.Field held = type.getDeclaredField(field);
            held.setAccessible(true);
            held.set(owner, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the launcher activity with an optional deep link and saved page route, then settles. */
    public Activity launch(Uri data, String savedPageRoute) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        ResolveInfo launcher = application().getPackageManager().resolveActivity(main, 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, data).setClassName(PACKAGE, launcher.activityInfo.name);
        if (savedPageRoute != null) {
            intent.putExtra("EXTRA_SAVED_PAGE_ROUTE", savedPageRoute);
        }
        start(intent);
        return settle();
    }

    public Activity launch(Uri data) {
        return launch(data, null);
    }

    /** Signs in through the app's account actions, as its sign-in pages do, then settles; the app's content actions. */
    public ContentActions signIn(String email, String password) {
        ContentActions content = ((BeinApplication) application()).getContentActions();
        content.getAccountActions().signIn(TokenRequestUtils.getCatalogueToken(email, password)).subscribe((account, error) -> { });
        settle();
        return content;
    }

    /** Runs the clock in 50 ms steps, at most that many, until the condition holds, which it asserts. */
    public void runUntil(int steps, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue(describe(), condition.getAsBoolean());
    }

    /**
     * Runs the main looper (and its clock) until nothing is due, no activity is started and the
     * stand-in answers nothing for a second, following each activity that is started; returns the
     * activity in front.
     */
    public Activity settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(application()).getNextStartedActivity();
            if (next != null) {
                start(next);
                quiet = 0;
                continue;
            }
            Intent service = shadowOf(application()).getNextStartedService();
            if (service != null) {
                startService(service);
                quiet = 0;
                continue;
            }
            if (closeFinished()) {
                quiet = 0;
                continue;
            }
            // The app's requests run on background threads: quiet only while the stand-in is too.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && backend.isQuiet() ? quiet + 1 : 0;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current();
    }

    /**
     * Runs the window's animations for a second, drawing each frame as the device's screen does
     * (views that move by scrolling, such as a drawer sliding open, move on only as they are
     * drawn), then settles.
     */
    public Activity animate() {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View decor = current().getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        return settle();
    }

    /** The controller of a started activity, to take it through its lifecycle as the system does. */
    public ActivityController<? extends Activity> controller(Activity activity) {
        return started.stream().filter(controller -> controller.get() == activity).findFirst().orElse(null);
    }

    /** The last activity started that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Activity caller = null;
        // Robolectric keeps one list of the intents started for a result, of all activities: the
        // caller is the activity in front that is still alive.
        for (int i = started.size() - 1; i >= 0 && caller == null; i--) {
            Activity activity = started.get(i).get();
            ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
            if (activity.isDestroyed() || forResult == null || !forResult.intent.filterEquals(intent)) {
                continue;
            }
            shadowOf(activity).getNextStartedActivityForResult();
            if (forResult.requestCode < 0) {
                break;
            }
            caller = activity;
        }
        if (intent.getComponent() == null) {
            ResolveInfo target = application().getPackageManager().resolveActivity(intent, 0);
            if (target == null || !PACKAGE.equals(target.activityInfo.packageName)) {
                browser.accept(intent);
                return;
            }
            intent = new Intent(intent).setClassName(PACKAGE, target.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // An activity of that class that is running gets the intent, and those above it finish.
            for (int i = started.size() - 1; i >= 0; i--) {
                Activity running = started.get(i).get();
                if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()) {
                    started.get(i).newIntent(intent);
                    for (ActivityController<? extends Activity> above : started.subList(i + 1, started.size())) {
                        above.get().finish();
                    }
                    return;
                }
            }
        }
        for (ActivityController<? extends Activity> controller : started) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            } else if (!activity.isDestroyed() && stopped.add(activity)) {
                controller.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        if (caller != null) {
            callers.put(controller.get(), Pair.create(caller, intent));
        }
    }

    /**
     * Destroys the activities that finished, hands a result to the activity that asked for it, and
     * brings back the activity below when the one in front is gone. True when anything changed.
     */
    private boolean closeFinished() {
        boolean changed = false;
        for (ActivityController<? extends Activity> controller : started) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                if (!stopped.contains(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
                Pair<Activity, Intent> caller = callers.remove(activity);
                if (caller != null && !caller.first.isDestroyed()) {
                    shadowOf(caller.first).receiveResult(caller.second, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                changed = true;
            }
        }
        Activity front = current();
        if (changed && front != null && stopped.remove(front)) {
            for (ActivityController<? extends Activity> controller : started) {
                if (controller.get() == front) {
                    controller.restart().resume();
                }
            }
        }
        return changed;
    }

    /** Runs a service the app started: created on its first start, then each start is delivered. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ResolveInfo target = intent.getComponent() != null ? null
                : application().getPackageManager().resolveService(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : target != null ? target.serviceInfo.name : null;
        if (name == null) {
            return;
        }
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, ++serviceStarts);
    }

    /** A service that the app started and that is still running here, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    /** The dialog in front, if one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks the shown text (the one in front: the dialog's, else the last drawn), through its
     * list when it is a list row, else through its first clickable view; then settles.
     */
    public Activity click(String text) {
        List<View> found = new ArrayList<>();
        if (dialog() != null) {
            collectViews(dialog().getWindow().getDecorView(), text, found);
        }
        if (found.isEmpty() && current() != null) {
            collectViews(current().getWindow().getDecorView(), text, found);
        }
        for (View view = found.isEmpty() ? null : found.get(found.size() - 1); view != null;
                view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            if (view.isClickable()) {
                view.performClick();
                return settle();
            }
        }
        throw new AssertionError("No text to click: " + text + " among " + texts());
    }

    private static void collectViews(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The Watch button of the hero (one page of the carousel) that shows the given title, or null. */
    public static View watchButtonOf(View view, String title) {
        if (!(view instanceof ViewGroup) || view.findViewById(R.id.btn_watch) == null || !hasText(view, title)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = watchButtonOf(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return view.findViewById(R.id.btn_watch);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Every text shown on screen, the dialog's last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Activity activity = current();
        if (activity != null) {
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            collectTexts(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Every text shown in the view and the views inside it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The fragments added in the activity in front, nested ones indented. */
    public List<String> fragments() {
        List<String> names = new ArrayList<>();
        if (current() instanceof FragmentActivity) {
            collectFragments(((FragmentActivity) current()).getSupportFragmentManager(), "", names);
        }
        return names;
    }

    private static void collectFragments(FragmentManager manager, String indent, List<String> names) {
        for (Fragment fragment : manager.getFragments()) {
            names.add(indent + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
            collectFragments(fragment.getChildFragmentManager(), indent + "  ", names);
        }
    }

    /** What is on screen, as the start command prints it. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("Activity: ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
        for (String fragment : fragments()) {
            out.append("Fragment: ").append(fragment).append('\n');
        }
        if (dialog() != null) {
            out.append("Dialog: ").append(dialog().getClass().getName()).append('\n');
        }
        for (String text : texts()) {
            out.append("Text: ").append(text.replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    /** Draws the window in front, and a showing dialog over it, into a PNG file. */
    public void writePicture(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        if (dialog() != null) {
            View dialogView = dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
