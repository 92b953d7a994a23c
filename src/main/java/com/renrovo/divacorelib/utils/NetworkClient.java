/*
 * Wraps OkHttp for the app with three kinds of client: a shared static client for string GETs, a
 * disk-cached client for images, and a new client for each POST or synchronous GET. Asynchronous
 * string results go through MainThreadCallback, which reads the body on the OkHttp worker thread
 * and then may post the result to the main looper. Image results go to a BitmapCallback or
 * straight into an ImageView. init must run before loadImage, loadImageInto, cancelAll or
 * releaseConnections, because those use cacheClient, which stays null until init runs.
 */
package com.renrovo.divacorelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.analytics.bridge.OkHttp3Instrumentation;

public class NetworkClient {
    public static final String TAG = "q";
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Built during class initialization, which finishes before setSslConfig can run, so this
     * client never gets the custom SSL settings; getAsyncOnThread sends its calls through it and
     * cancelAll cancels them.
     */
    static OkHttpClient client = OkHttp3Instrumentation.attachInterceptor(createClientBuilder().build());

    /**
     * Null until init runs; every method that uses it throws NullPointerException before that.
     */
    private static OkHttpClient cacheClient;


    private static SSLSocketFactory sslSocketFactory = null;
    private static X509TrustManager trustManager = null;

    /**
     * Sets 15s connect, 30s read and 15s write timeouts. The SSL pair is applied only when both
     * values are set. Any exception is rethrown unchecked, so a failure while building client
     * would stop this class from initializing.
     */
    static OkHttpClient.Builder createClientBuilder() {
        try {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
            if (sslSocketFactory != null && trustManager != null) {
                b.sslSocketFactory(sslSocketFactory, trustManager);
            }
            return b;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Only clients built after this call use the new values: cacheClient when init runs, and
     * post's client on each call. Both values must be non-null to take effect.
     */
    public static void setSslConfig(SSLSocketFactory newSslSocketFactory, X509TrustManager newTrustManager) {
        sslSocketFactory = newSslSocketFactory;
        trustManager = newTrustManager;
    }
    public static void cancelAll()
    {
        Log.d(TAG, "Canceling all requests") ;
        // Only calls on client and cacheClient are cancelled. Calls made through post or getSync
        // use their own clients and keep running.
        for (Call call : client.dispatcher().runningCalls())
            call.cancel();


        // runningCalls excludes calls still waiting in the dispatcher queue, so those are not
        // cancelled and can start later.
        for (Call call : cacheClient.dispatcher().runningCalls())
            call.cancel();
    }

    public static void releaseConnections()
    {
        // Only idle connections in the image client's pool are closed; the shared client's pool is
        // left as is.
        cacheClient.connectionPool().evictAll();
    }


    /**
     * On failure ex is set and resp and bodyString are null; on success ex is null and bodyString
     * holds the body, or "" when MainThreadCallback was told not to parse.
     */
    public interface StringCallback {
        void onBodyResult(IOException ex, Response resp, String bodyString);
    }

    public interface BitmapCallback {
        void onBitmapResult(IOException ex, Response resp, Bitmap bmp);
    }

    /**
     * Caches image responses under the app cache dir in "icons", with a 10 * 1024 * 1024 byte (10
     * MiB) limit. Calling init again replaces cacheClient, so cancelAll and releaseConnections no
     * longer reach calls or connections on the old one.
     */
    public static void init(Context context) {
        final File icons = new File(context.getCacheDir(), "icons");
        final Cache cache = new Cache(icons,10 * 1024 * 1024);
        cacheClient = OkHttp3Instrumentation.attachInterceptor(createClientBuilder().cache(cache).build());
    }

    /**
     * Counts 2xx and 3xx as success: 200 and 304 give true, 404 gives false, and a null response
     * gives false.
     */
    public static boolean isSuccessful(Response resp) {
        return resp != null &&
                resp.code() >= 200 &&
                resp.code() < 400;
    }

    /**
     * Blocks the calling thread until the exchange ends, so it must not run on the main thread. It
     * uses a plain OkHttpClient, so it has none of this class's timeouts, SSL settings or
     * interceptor. It returns the body for a 2xx response and null for a non-2xx response, a
     * missing body or an IOException.
     */
    public static String getSync(String url)
    {
        final OkHttpClient client = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .build();
        try
        {
            // The body is read into a String inside the try-with-resources block, before the
            // response is closed.
            try (final Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            ) {
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
            }
        }
        catch (IOException ex)
        {
            // request failed; fall through and return null
        }

        return null;
    }

    /**
     * Delivers results on the main thread.
     */
    public static Call getAsync(String url, final StringCallback callback) {
        return getAsyncOnThread(url, callback, true);
    }
    /**
     * When postOnMain is false, the callback runs on the OkHttp worker thread, or on the caller's
     * thread if building the request throws.
     */
    public static Call getAsyncOnThread(String url, final StringCallback callback, Boolean postOnMain) {
        Log.d(TAG, "GET -> " + url);

        Call call = null;

        try {
            final Request request = new Request.Builder()
                    .method("GET", null)
                    .url(url)
                    .build();
            call = client.newCall(request);

            // Failures that arrive with a null response still reach callback with their exception.
            // An exception thrown while building or enqueuing delivers an error through the catch
            // block.
            FirebasePerfOkHttpClient.enqueue(call, new MainThreadCallback((ex, response, bodyString) -> {
                if (ex != null) {
                    Log.e(TAG, "GET ERROR " + url);
                    Log.e(TAG, ex.getMessage(), ex);
                } else {
                    Log.d(TAG, "GET <- " + url);
                }
                if (response == null && ex == null) return; // nothing to deliver without a response or error
                callback.onBodyResult(ex, response, bodyString);
            }, true, postOnMain));
        } catch (Exception ex) {
            // Wrapping the error delivery in a Runnable lets it follow the same threading rule as
            // a normal result.
            Runnable runnable = () -> {
                Log.e(TAG, "GET ERROR " + url);
                Log.e(TAG, ex.getMessage(), ex);
                callback.onBodyResult(new IOException(ex), null, null);
            };
            if(postOnMain) {
                new Handler(Looper.getMainLooper()).post(runnable);
            } else {
                runnable.run();
            }
        }
        return call;
    }
    /**
     * Builds a new client for each call, with 30s timeouts and the current SSL pair if both values
     * are set. The one-argument MainThreadCallback means both results and build errors always
     * reach callback on the main thread.
     */
    public static Call post(String url, String jsonBody, final StringCallback callback) {
        Log.d(TAG, "POST -> " + url);

        OkHttpClient.Builder postClientBuilder = (new OkHttpClient.Builder())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        if (sslSocketFactory!= null && trustManager != null) {
            postClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        OkHttpClient postClient = OkHttp3Instrumentation.attachInterceptor(postClientBuilder.build());

        // This runs outside the try, so an exception here reaches the caller of post, not the
        // callback.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);

        Call call = null;

        try {
            final Request request = new Request.Builder()
                    .method("POST", body)
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .build();
            call = postClient.newCall(request);

            FirebasePerfOkHttpClient.enqueue(call, new MainThreadCallback((ex, response, bodyString) -> {
                if (ex != null) {
                    Log.e(TAG, "POST ERROR " + url);
                    Log.e(TAG, ex.getMessage(), ex);
                } else {
                    Log.d(TAG, "POST <- " + url);
                }
                if (response == null && ex == null) return; // nothing to deliver without a response or error
                callback.onBodyResult(ex, response, bodyString);
            })); // callbacks on main thread
        } catch (Exception ex) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.e(TAG, "POST ERROR " + url);
                Log.e(TAG, ex.getMessage(), ex);
                callback.onBodyResult(new IOException(ex), null, null);
            });
        }
        return call;
    }

    /**
     * Adapts an OkHttp Callback to a StringCallback. parse selects whether the body is read into a
     * String or "" is passed. mThreadReq selects whether the result is posted to the main looper
     * or run on the worker thread.
     */
    static class MainThreadCallback implements Callback {
        Handler mainHandler;
        StringCallback callback;
        boolean parse;
        boolean mThreadReq;
        public MainThreadCallback(StringCallback callback) {
            this(callback, true, true);
        }

        public MainThreadCallback(StringCallback callback, boolean parse, boolean threaded) {
            this.callback = callback;
            this.parse = parse;
            this.mThreadReq = threaded;
            // Bound to the main looper, so posting works from whichever worker thread OkHttp uses.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        private void notifyFailure(IOException ex) {
            callback.onBodyResult(ex, null, null);
        }

        private void notifySuccess(Response response, String bodyString) {
            callback.onBodyResult(null, response, bodyString);
        }

        private void notifyIoError(IOException ex) {
            callback.onBodyResult(ex, null, null);
        }

        private void notifyIoErrorDelayed(IOException ex) {
            callback.onBodyResult(ex, null, null);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            Runnable runnable = () -> notifyFailure(e);
            if(mThreadReq)
                mainHandler.post(runnable); // on main thread
            else
                runnable.run();
        }

        @Override
        public void onResponse(Call call, final Response response) {
            try {
                // string() reads and closes the body on the worker thread, which keeps network I/O
                // off the main thread. The Response handed to the callback therefore has an
                // already-consumed body. When parse is false the body is left unread.
                String theBodyString = (parse) ? response.body().string() // read body while still on worker
                        : "";
                Runnable runnable = () -> notifySuccess(response, theBodyString);
                if(mThreadReq)
                    mainHandler.post(runnable);
                else
                    runnable.run();

            } catch (final IOException ex) {
                Log.e(TAG, "HTTP Exception");
                // Either way the caller gets the exception with a null response.
                Runnable runnable = () -> notifyIoError(ex);
                Runnable delayedRunnable = () -> notifyIoErrorDelayed(ex);
                if(mThreadReq)
                    mainHandler.post(delayedRunnable);
                else
                    runnable.run();

            }
        }
    }

    /**
     * Routes the request through cacheClient, so a repeated URL can be answered from the disk
     * cache.
     */
    public static Call loadImage(String url, final BitmapCallback callback) {
        // Start time in milliseconds, used only to log how long each outcome took.
        final Long startTime = (new Date()).getTime();
        Call call = null;
        try {
            Log.d(TAG, "GET IMAGE -> " + url);
            final Request request = new Request.Builder()
                    .method("GET", null)
                    .url(url)
                    .build();
            call = cacheClient.newCall(request);

            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Long diffTime = (new Date()).getTime() - startTime;
                    Log.e(TAG, "GET IMAGE ERROR " + url + " (" + diffTime + ")");

                    callback.onBitmapResult(e, null, null);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // These callbacks run on the OkHttp worker thread, not the main thread, unlike
                    // getAsync and post.
                    if (!response.isSuccessful()) {
                        callback.onBitmapResult(new IOException("response not valid for bitmap"), response, null);
                        return;
                    }

                    if (isSuccessful(response)) {
                        Long diffTime = (new Date()).getTime() - startTime;
                        InputStream body = response.body().byteStream();

                        // decodeStream returns null when the bytes do not form a decodable image,
                        // and that case is reported as an error.
                        Bitmap bmp = BitmapFactory.decodeStream(body);

                        if (bmp == null) {
                            callback.onBitmapResult(new IOException("response not valid for bitmap"), response, bmp);
                            return;
                        } else if (bmp.getWidth() <= 1 && bmp.getHeight() <= 1) {
                            callback.onBitmapResult(new IOException("response not valid for bitmap"), response, null);
                            return;
                        }

                        // hitCount is the cache's running total across all requests, not a flag
                        // for this request.
                        Log.d(TAG, "GET IMAGE <- " + url + " cacheHitCount:" + cacheClient.cache().hitCount() + " (" + diffTime + ")");
                        callback.onBitmapResult(null, response, bmp);
                    } else {
                        callback.onBitmapResult(new IOException("response not valid for bitmap"), response, null);
                    }
                }
            });
        } catch (Exception ex) {
            Long diffTime = (new Date()).getTime() - startTime;
            Log.e(TAG, "GET IMAGE ERROR " + url + " (" + diffTime + ")");
            Log.e(TAG, ex.getMessage(), ex);
            // Every exception thrown while building or enqueuing, including a NullPointerException
            // when init has not run, is reported on the caller's thread with the same "invalid
            // url" message.
            callback.onBitmapResult(new IOException("invalid url"), null, null);
        }

        return call;
    }

    /**
     * Failures are only logged and leave target unchanged; the returned Call can be cancelled to
     * stop the bitmap from being applied.
     */
    public static Call loadImageInto(final ImageView target, final String url) {
        Call call = null;
        try {
            Log.d(TAG, "GET -> " + url);
            final Request request = new Request.Builder()
                    .method("GET", null)
                    .url(url)
                    .build();
            call = cacheClient.newCall(request);
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "GET IMAGE ERROR " + url);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                    if (!response.isSuccessful())
                        return;
                    if (!isSuccessful(response))
                        return;
                    // Skips decoding when the caller has already cancelled the call.
                    if (call.isCanceled())
                        return;

                    Log.d(TAG, "GET IMAGE <- " + url + " cacheHitCount:" + cacheClient.cache().hitCount());

                    InputStream body = response.body().byteStream();
                    final Bitmap bmp = BitmapFactory.decodeStream(body);
                    if (bmp == null)
                        return;
                    else if (bmp.getWidth() <= 1 && bmp.getHeight() <= 1)
                        return;

                    // ImageView must be changed on the main thread. Cancellation is checked again
                    // there because the call may be cancelled between decoding and the moment the
                    // post runs.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (call.isCanceled())
                            return;
                        target.invalidate();
                        target.setImageBitmap(bmp);
                    });
                    } finally {
                        // Closing here releases the connection and the cache entry on every path,
                        // early returns included.
                        response.close();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "GET IMAGE ERROR " + url);
            Log.e(TAG, ex.getMessage(), ex);
        }
        return call;
    }
    /**
     * Zero items give the shared empty list, one gives a singleton list, and more give an
     * unmodifiable view over the array. For example, listOf("a", "b") wraps the varargs array, so
     * if a caller passes its own array, later changes to that array show through the list.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        switch (items.length) {
            case 0: return Collections.emptyList();
            case 1: return Collections.singletonList(items[0]);
            default: return Collections.unmodifiableList(Arrays.asList(items));
        }
    }
}
