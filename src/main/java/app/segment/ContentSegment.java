package app.segment;

/**
 * One segment of a downloaded item, kept in its stored metadata (DownloadItem.getSegments).
 */
public class ContentSegment {
}
