/*
 * Unchecked exception that carries a message together with a DownloadErrorType, so callers can
 * tell a failed action from a missing or duplicate target.
 */
package app.download2;

public class DownloadException extends IllegalStateException {
    private DownloadErrorType errorType;

    public enum DownloadErrorType  {
        ACTION_FAILED,
        NOT_EXISTS,
        ALREADY_EXISTS
    }

    public DownloadException(String message, DownloadErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public DownloadErrorType getErrorType() {
        return errorType;
    }
}
