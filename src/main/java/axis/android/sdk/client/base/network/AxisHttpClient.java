/*
 * Builds one OkHttpClient with 30-second connect and read timeouts and an interceptor that checks
 * connectivity before each request. ApiHandler derives its authorised client from it through
 * newBuilder, which keeps both settings.
 */
package axis.android.sdk.client.base.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP client. A request made while the device has no network fails at once with
 * NoConnectivityException.
 */
public class AxisHttpClient {
    private static final long TIMEOUT_SECONDS = 30;

    private final OkHttpClient okHttpClient;

    public AxisHttpClient(Application application) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The check runs on every request, so a lost connection fails the next call
                    // without a network attempt. getActiveNetworkInfo returns null when no network
                    // is active.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        throw new NoConnectivityException();
                    }
                    return chain.proceed(chain.request());
                })
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
