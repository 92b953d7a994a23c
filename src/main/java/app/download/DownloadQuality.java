/*
 * Names the two download quality levels and maps their display strings back to the constants.
 */
package app.download;

import java.util.HashMap;
import java.util.Map;

public enum DownloadQuality {
    STANDARD("Standard"),
    HIGH("High");
    
    /**
     * The static block fills this once from each constant's display string, so fromString("High")
     * gives HIGH. The lookup is exact and case-sensitive, so "high" or null returns null.
     */
    private static final Map<String, DownloadQuality> lookup = new HashMap<>();
    
    static {
        for (DownloadQuality downloadQuality : DownloadQuality.values()) {
            lookup.put(downloadQuality.getDownloadQuality(), downloadQuality);
        }
    }
    
    private String value;
    
    DownloadQuality(String value) {
        this.value = value;
    }
    
    public static DownloadQuality fromString(String downloadQuality) {
        return lookup.get(downloadQuality);
    }
    
    public String getDownloadQuality() {
        return value;
    }
    
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
