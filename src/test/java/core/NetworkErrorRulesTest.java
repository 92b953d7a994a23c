/*
 * Pushes Retrofit responses through the app's unWrapResponseWithErrorOnStream transformer, then
 * feeds the resulting errors to NetworkUtils and PlayerUtils to check the message, service error,
 * status code and error type each yields. The helpers build error responses with a JSON media
 * type, so only the status and body text vary between cases. The last test turns off connectivity
 * in the shadow ConnectivityManager to check that AxisHttpClient's own client refuses a request.
 */
package core;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.events2.ServiceErrorEvent.ServiceErrorType;
import app.model3.ServiceError;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.rx.AppTransformers;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How an API answer becomes a value or an error the screens can branch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkErrorRulesTest {

    private static <T> Observable<T> unwrap(Response<T> response) {
        // Wraps one response as a one-item Observable so the transformer's output can be inspected
        // with test().
        return Observable.just(response).compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    private static Response<String> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
    }

    @Test
    public void aBodyPassesAndAnEmptySuccessCompletesWithoutValue() {
        unwrap(Response.success("config")).test().assertValue("config").assertComplete();
        // A successful response with a null body yields no value and no error, only completion.
        unwrap(Response.<String>success(null)).test().assertNoValues().assertNoErrors().assertComplete();
    }

    @Test
    public void anErrorAnswerCarriesItsStatusAndServiceError() {
        // The 401 body parses into code 4 and message "Wrong PIN", and that message becomes the
        // exception's message.
        Throwable error = unwrap(error(401, "{\"code\":4,\"message\":\"Wrong PIN\"}")).test().errors().get(0);

        assertTrue(error instanceof AxisApiException);
        assertEquals("Wrong PIN", error.getMessage());
        ServiceError serviceError = NetworkUtils.getServiceErrorWithResponse(error).first;
        assertEquals(Integer.valueOf(4), serviceError.getCode());
        // 401 maps to INVALID_ACCESS_TOKEN, while getErrorResponseCode still gives the raw status.
        assertEquals(HttpResponseCode.INVALID_ACCESS_TOKEN, NetworkUtils.getServiceErrorWithResponse(error).second);
        assertEquals(401, NetworkUtils.getErrorResponseCode(error));
    }

    @Test
    public void anErrorBodyThatIsNotTheErrorShapeStillGivesTheStatus() {
        // An HTML body yields no ServiceError, so the message falls back to "HTTP 502" and the
        // response-code kind to UNKNOWN.
        Throwable error = unwrap(error(502, "<html>bad gateway</html>")).test().errors().get(0);

        assertNull(NetworkUtils.getServiceError(error));
        assertEquals("HTTP 502", NetworkUtils.getErrorMessage(error));
        assertEquals(HttpResponseCode.UNKNOWN, NetworkUtils.getServiceErrorWithResponse(error).second);
    }

    @Test
    public void aPlaybackLookupErrorOfAnUnlistedStatusStillGivesAState() {
        Throwable notFound = unwrap(error(404, "{\"code\":0,\"message\":\"Not found\"}")).test().errors().get(0);

        // 404 has no playback state of its own, so the lookup falls back to ERROR_UNKNOWN.
        assertEquals(PlaybackLookupState.ERROR_UNKNOWN, PlayerUtils.getPlayBackLookupState(notFound));
    }

    @Test
    public void errorsAreTypedByCause() {
        // Types by cause: 404 is a resource error, 500 a server error, 400 a client error, no
        // connectivity a system error, and the other exception here is unknown.
        assertEquals(ServiceErrorType.RESOURCE_ERROR, NetworkUtils.getErrorType(unwrap(error(404, "{}")).test().errors().get(0)));
        assertEquals(ServiceErrorType.SERVER_ERROR, NetworkUtils.getErrorType(unwrap(error(500, "{}")).test().errors().get(0)));
        assertEquals(ServiceErrorType.CLIENT_ERROR, NetworkUtils.getErrorType(unwrap(error(400, "{}")).test().errors().get(0)));
        assertEquals(ServiceErrorType.SYSTEM_ERROR, NetworkUtils.getErrorType(new NoConnectivityException()));
        assertEquals(ServiceErrorType.UNKNOWN_ERROR, NetworkUtils.getErrorType(new IllegalStateException()));
        // A plain IOException carries no response, so this returns null rather than a pair.
        assertNull(NetworkUtils.getServiceErrorWithResponse(new IOException()));
    }

    @Test
    public void aRequestWithoutNetworkFailsWithNoConnectivity() {
        Context context = ApplicationProvider.getApplicationContext();
        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AxisHttpClient client = new AxisHttpClient(ApplicationProvider.getApplicationContext());

        try {
            // The address is not meant to be reached; the failure must come from the connectivity
            // check as NoConnectivityException, which the catch receives as an IOException.
            client.getOkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:9/config").build()).execute();
            // Reached only if execute returns, meaning the offline state was not detected.
            throw new AssertionError("expected NoConnectivityException");
        } catch (IOException e) {
            assertTrue(e instanceof NoConnectivityException);
        }
    }
}
