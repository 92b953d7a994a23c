package axis.android.sdk.client.base.network;

import app.model3.ServiceError;

/**
 * An error answer of the API: its HTTP status, the error body and the path of the request.
 */
public class AxisServiceError {
    private final int responseCode;
    private final ServiceError serviceError;
    private final String requestPath;

    public AxisServiceError(int responseCode, ServiceError serviceError, String requestPath) {
        this.responseCode = responseCode;
        this.serviceError = serviceError;
        this.requestPath = requestPath;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

    /**
     * The message of the error body, or null when the answer had none.
     */
    public String getResponseMessage() {
        return serviceError != null ? serviceError.getMessage() : null;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
