package app.download4;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import axis.log.LogManager;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stores the images of a download beside it, for My Downloads to show offline.
 */
public final class FileDownloader {

    private FileDownloader() {
    }

    /**
     * Fetches url into the file at path on the IO scheduler; a missing url or path does nothing.
     */
    public static void download(Context context, String url, String path) {
        if (url == null || path == null) {
            return;
        }
        Completable.fromAction(() -> save(url, new File(path)))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, error -> LogManager.getDefaultLogger().warn("Image not stored: " + url, error));
    }

    private static void save(String url, File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * A byte count for display, e.g. 1536 gives "1.5 KB" and 262144000 gives "250.0 MB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
