/*
 * Holds one integer resource identifier constant used by the download package.
 */
package app.download2;

public final class DownloadResources {
    public static final int resourceId = 2131624201;
}
