/*
 * Supplies networking objects: a main-thread Handler, an AxisRetrofit built from two base URLs, an
 * AxisHttpClient on the Application, and an ApiHandler that combines the client, the Retrofit
 * wrapper and a SessionManager. Each provide method builds a new object per call.
 */
package axis.android.sdk.client.base.di;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.base.network.util.NetworkUtils;

public class ApiModule {

    private final String baseUrl;
    private final String baseUrlCdn;

    public ApiModule(String baseUrl, String baseUrlCdn) {
        // Both URLs pass through NetworkUtils.validateBaseUrl once, here, and the stored results
        // are what every AxisRetrofit receives.
        this.baseUrl = NetworkUtils.validateBaseUrl(baseUrl);
        this.baseUrlCdn = NetworkUtils.validateBaseUrl(baseUrlCdn);
    }

    Handler providesHandler() {
        return new Handler(Looper.getMainLooper());
    }

    AxisRetrofit providesAxisRetrofit() {
        return new AxisRetrofit(baseUrl, baseUrlCdn);
    }

    AxisHttpClient providesAxisHttpClient(Application application) {
        return new AxisHttpClient(application);
    }

    ApiHandler providesApiHandler(AxisHttpClient axisHttpClient, AxisRetrofit axisRetrofit, SessionManager sessionManager) {
        return new ApiHandler(axisHttpClient, axisRetrofit, sessionManager);
    }

}
