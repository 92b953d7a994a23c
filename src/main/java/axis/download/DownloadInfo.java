/*
 * Read-only contract exposing a download's id, request URL and title.
 */
package axis.download;

public interface DownloadInfo {
    String getId();

    String getRequestUrl();

    String getTitle();
}
