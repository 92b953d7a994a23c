package app.io.format;

import axis.log.LogManager;

public enum FileFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FileFormat(String extension) {
        this.extension = extension;
    }

    /**
     * Returns the FileFormat that has a matching extension to the input file name
     * E.g. can return FileFormat.JSON for input "file.json"
     */
    public static FileFormat forFile(String fileName) {
        // Extensions are checked in declaration order with a case-sensitive suffix match, so
        // "A.ZIP" gives JSON.
        for (FileFormat value: values()) {
            if (fileName.endsWith(value.extension)) {
                return value;
            }
        }
        // An unmatched name such as "data.txt" falls back to JSON after this call.
        LogManager.getDefaultLogger().warn("Unable to find correct extension for " + fileName);
        return JSON;
    }

    public String tempExtension() {
        // For example, ZIP gives ".temp.zip".
        return ".temp" + this.extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
