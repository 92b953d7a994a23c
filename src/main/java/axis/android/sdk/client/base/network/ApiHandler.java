package axis.android.sdk.client.base.network;

import axis.android.sdk.client.account.SessionManager;

import retrofit2.Retrofit;

/**
 * Creates the Retrofit services of the API. Their requests carry the session's tokens, added by
 * AuthInterceptor.
 */
public class ApiHandler {
    private final Retrofit retrofit;

    public ApiHandler(AxisHttpClient axisHttpClient, AxisRetrofit axisRetrofit, SessionManager sessionManager) {
        this.retrofit = axisRetrofit.getRetrofitBuilder()
                .client(axisHttpClient.getOkHttpClient().newBuilder()
                        .addInterceptor(new AuthInterceptor(sessionManager, this))
                        .build())
                .build();
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
