package app.download.exception;

/**
 * A stored download request that could not be added, saved or deleted.
 */
public class DownloadOperationException extends Exception {

    public DownloadOperationException(String message) {
        super(message);
    }
}
