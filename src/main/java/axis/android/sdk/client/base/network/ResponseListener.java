package axis.android.sdk.client.base.network;

/**
 * Receives the errors that ResponseWrapper sorts: a service error with its HTTP code, or any other
 * throwable.
 */
public interface ResponseListener {

    void onError(String message, Integer errorCode, HttpResponseCode responseCode);

    void onError(Throwable throwable);
}
