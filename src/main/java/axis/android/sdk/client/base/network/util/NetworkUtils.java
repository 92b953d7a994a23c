package axis.android.sdk.client.base.network.util;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import analytics.events2.ServiceErrorEvent.ServiceErrorType;

import app.model3.ServiceError;

import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.base.network.HttpResponseCode;

import java.io.IOException;

import retrofit2.Response;

/**
 * Turns unsuccessful API answers into AxisApiException and reads the service error back out of a
 * throwable.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Retrofit needs a base URL that ends with a slash.
     */
    public static String validateBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("Base URL is empty");
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * Null for a successful answer; otherwise an AxisApiException holding the status, the parsed
     * error body (null when it is not the error shape) and the request path.
     */
    public static Throwable convertResponseError(Response<?> response) {
        if (response.isSuccessful()) {
            return null;
        }
        ServiceError serviceError = null;
        try {
            if (response.errorBody() != null) {
                serviceError = new Gson().fromJson(response.errorBody().string(), ServiceError.class);
            }
        } catch (Exception e) {
            serviceError = null;
        }
        String path = response.raw().request().url().encodedPath();
        return new AxisApiException(new AxisServiceError(response.code(), serviceError, path));
    }

    public static AxisServiceError getAxisServiceError(Throwable throwable) {
        return throwable instanceof AxisApiException ? ((AxisApiException) throwable).getAxisServiceError() : null;
    }

    public static ServiceError getServiceError(Throwable throwable) {
        AxisServiceError axisServiceError = getAxisServiceError(throwable);
        return axisServiceError != null ? axisServiceError.getServiceError() : null;
    }

    /**
     * Null unless the throwable is an API error; the code is UNKNOWN for a status HttpResponseCode
     * does not list.
     */
    public static Pair<ServiceError, HttpResponseCode> getServiceErrorWithResponse(Throwable throwable) {
        AxisServiceError axisServiceError = getAxisServiceError(throwable);
        if (axisServiceError == null) {
            return null;
        }
        return new Pair<>(axisServiceError.getServiceError(), HttpResponseCode.fromValue(axisServiceError.getResponseCode()));
    }

    /**
     * The service's message when there is one, else the throwable's own.
     */
    public static String getErrorMessage(Throwable throwable) {
        ServiceError serviceError = getServiceError(throwable);
        if (serviceError != null && serviceError.getMessage() != null) {
            return serviceError.getMessage();
        }
        return throwable != null ? throwable.getMessage() : null;
    }

    /**
     * The HTTP status of an API error, 0 for any other throwable.
     */
    public static int getErrorResponseCode(Throwable throwable) {
        AxisServiceError axisServiceError = getAxisServiceError(throwable);
        return axisServiceError != null ? axisServiceError.getResponseCode() : 0;
    }

    /**
     * An API error by its status: 404 a missing resource, 5xx the server's, any other the
     * client's. An I/O failure, no connectivity included, is a system error.
     */
    public static ServiceErrorType getErrorType(Throwable throwable) {
        AxisServiceError axisServiceError = getAxisServiceError(throwable);
        if (axisServiceError != null) {
            int code = axisServiceError.getResponseCode();
            return code == 404 ? ServiceErrorType.RESOURCE_ERROR
                    : code >= 500 ? ServiceErrorType.SERVER_ERROR : ServiceErrorType.CLIENT_ERROR;
        }
        return throwable instanceof IOException ? ServiceErrorType.SYSTEM_ERROR : ServiceErrorType.UNKNOWN_ERROR;
    }

    public static Throwable getThrowableFromServiceError(AxisServiceError axisServiceError) {
        return new AxisApiException(axisServiceError);
    }
}
