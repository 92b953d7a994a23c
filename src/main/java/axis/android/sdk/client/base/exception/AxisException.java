package axis.android.sdk.client.base.exception;

/**
 * A failure of the SDK's own making.
 */
public class AxisException extends Exception {

    public AxisException(String message) {
        super(message);
    }
}
