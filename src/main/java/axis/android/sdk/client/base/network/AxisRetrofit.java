/*
 * Holds one Gson set up for Joda DateTime and LocalDate and hands out fresh Retrofit builders that
 * share it. Callers such as ApiHandler add their own client and build.
 */
package axis.android.sdk.client.base.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import axis.android.sdk.client.base.network.gson.DateTimeTypeAdapter;
import axis.android.sdk.client.base.network.gson.LocalDateTypeAdapter;

import gson.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds Retrofit for the API: Gson with the Joda date adapters and RxJava 2 call adapters.
 */
public class AxisRetrofit {
    private final String baseUrl;
    private final String baseUrlCdn;
    private final Gson gson;

    public AxisRetrofit(String baseUrl, String baseUrlCdn) {
        this.baseUrl = baseUrl;
        this.baseUrlCdn = baseUrlCdn;
        this.gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();
    }

    public Retrofit.Builder getRetrofitBuilder() {
        // The no-argument form uses the main base URL.
        return getRetrofitBuilder(baseUrl);
    }

    public Retrofit.Builder getRetrofitBuilder(String url) {
        // Each call returns a new builder, so settings added by one caller never reach another.
        // Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}
