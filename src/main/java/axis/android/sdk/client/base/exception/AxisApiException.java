package axis.android.sdk.client.base.exception;

import axis.android.sdk.client.base.network.AxisServiceError;

/**
 * An error answer of the API, carried down the stream to the caller.
 */
public class AxisApiException extends AxisException {
    private final AxisServiceError axisServiceError;

    public AxisApiException(AxisServiceError axisServiceError) {
        super(axisServiceError.getServiceError() != null ? axisServiceError.getServiceError().getMessage()
                : "HTTP " + axisServiceError.getResponseCode());
        this.axisServiceError = axisServiceError;
    }

    public AxisServiceError getAxisServiceError() {
        return axisServiceError;
    }
}
