/*
 * Mutable snapshot of one download's progress, keyed by a download id: state, percentage, byte
 * counts, timestamp and an error code. Every field is stored exactly as set, with no range checks
 * or cross-field rules, so callers must keep the values consistent with each other.
 */
package axis.download;

public class DownloadStatus{


    /**
     * Lifecycle states; nothing in this class restricts which transitions between them are
     * allowed.
     */
    public enum DownloadState{
        READY, IN_PROGRESS,QUEUED, PAUSED, RESUMED, COMPLETED, CANCELLED, ERROR, EXO_ERROR, EXO_CANCELLED, UNKNOWN
    }
    /**
     * Failure causes held in the error field, which stays null until setError is called and is set
     * independently of the state.
     */
    public enum DownloadError{
        FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH,
        FILE_TOTAL_SIZE_REQUEST_FAILED,
        FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE,
        FILE_CANNOT_BE_WRITTEN,
        NETWORK_ERROR_CANNOT_DOWNLOAD_FILE,
        REQUIREMENT_RULE_VIOLATED,
        UNKNOWN
    }

    private int percentageProgress;
    /**
     * New statuses report READY until setState is called.
     */
    private DownloadState state = DownloadState.READY;
    /**
     * Written only through setTimestamp; in this class it is read only by toString.
     */
    private long timestamp;
    private String downloadId;
    private String fileUrl;
    /**
     * Both default to zero, and nothing checks that bytesDownloaded stays at or below
     * bytesTotalSize.
     */
    private long bytesTotalSize, bytesDownloaded;
    private DownloadError error;


    /**
     * Only the id is set here, so a fresh status reads READY, 0 percent, 0 bytes and a null error.
     */
    public DownloadStatus(String downloadId) {
        this.downloadId = downloadId;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public long getBytesTotalSize() {
        return bytesTotalSize;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public DownloadError getError() {
        return error;
    }

    public int getPercentageProgress() {
        return percentageProgress;
    }

    public DownloadState getState() {
        return state;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public void setBytesTotalSize(long bytesTotalSize) {
        this.bytesTotalSize = bytesTotalSize;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setError(DownloadError error) {
        this.error = error;
    }

    /**
     * Any int is accepted; values outside 0 to 100 are kept as given.
     */
    public void setPercentageProgress(int percentageProgress) {
        this.percentageProgress = percentageProgress;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "class DownloadStatus {\n" +
                "    downloadId: " + downloadId + "\n" +
                "    percentageProgress: " + percentageProgress + "\n" +
                "    state: " + state + "\n" +
                "    timestamp: " + timestamp + "\n" +
                "    fileUrl: " + fileUrl + "\n" +
                "    bytesTotalSize: " + bytesTotalSize + "\n" +
                "    bytesDownloaded: " + bytesDownloaded + "\n" +
                "}";
    }


}
