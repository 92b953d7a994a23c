/*
 * Writes a log message into a file that the base class resolves, after making sure the file's
 * directory exists and holds a .nomedia marker. Both writes go through StreamHelper.useStream, one
 * with a FileOutputStream and one with an Okio BufferedSink. A failure to create the marker, or a
 * missing log file, is logged rather than thrown.
 */
package app.logging3;

import android.content.Context;
import android.util.Pair;

import axis.log.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class NoMediaLogWriter extends StorageProvider {

    private static String tag = "WRITER";

    public NoMediaLogWriter(Context context, StorageHelper storageHelper) {
        super(context, storageHelper);
    }

    private static void writeLine(String message, BufferedSink bufferedSink) throws IOException {
        bufferedSink.writeUtf8(message);
    }

    private static void writeNoMediaByte(FileOutputStream fileOutputStream) throws IOException {
        // A .nomedia file tells Android's media scanner to skip the directory; its content does
        // not matter, so one zero byte is written.
        fileOutputStream.write(0);
    }

    private void createNoMediaFile(String path) {
        File noMediaFile = new File(path, ".nomedia");
        // An existing marker is left as is, so it is written once per directory.
        if (noMediaFile.exists()) return;
        try {
            StreamHelper.INSTANCE.useStream(new FileOutputStream(noMediaFile), fileOutputStream -> writeNoMediaByte(fileOutputStream));
        } catch (Exception e) {
            LogManager.getDefaultLogger().error(NoMediaLogWriter.tag, "error writing nomedia file", e);
        }
    }

    public void writeToFile(String logName, String message) {
        // resolveFiles gives the log directory as first and the log file as second.
        Pair<File, File> files = resolveFiles(logName);
        // mkdirs also returns false when the directory already exists, so this warning repeats on
        // every write after the first; writing continues either way.
        if (!files.first.mkdirs())
            LogManager.getDefaultLogger().warn(tag, "Filed to make dirs: " + files.first.getAbsolutePath());

        createNoMediaFile(files.first.getPath());
        try {
            // Okio.sink(File) opens the file from the start, not in append mode, so earlier
            // contents are replaced.
            Sink s = Okio.sink(files.second);
            BufferedSink bufferedSink = Okio.buffer(s);
            StreamHelper.INSTANCE.useStream(bufferedSink, ((BufferedSink bufferedSink1) -> writeLine(message, bufferedSink1)));
        } catch (FileNotFoundException e) {
            LogManager.getDefaultLogger().error(NoMediaLogWriter.tag, "Stream error", e);
        }
    }

}
