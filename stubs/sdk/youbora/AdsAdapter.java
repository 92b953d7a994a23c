/*
 * Stand-in for the Youbora (NPAW) analytics SDK's ads adapter (not served by any registry): one
 * ad break of a view, at its position and with its insertion type (client or server side),
 * reported through the plugin when it starts and ends.
 */
package youbora;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdsAdapter {

    public enum AdPosition { PRE, MID, POST, UNKNOWN }

    private final Object ads;
    private final AdPosition position;
    private final String insertionType;
    private Plugin plugin;
    private boolean started;

    public AdsAdapter(Object ads, AdPosition position, String insertionType) {
        this.ads = ads;
        this.position = position;
        this.insertionType = insertionType;
    }

    public Object getAds() {
        return ads;
    }

    public AdPosition getPosition() {
        return position;
    }

    void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public void fireAdBreakStart() {
        if (!started) {
            started = true;
            send("adBreakStart");
        }
    }

    public void fireAdBreakStop() {
        if (started) {
            started = false;
            send("adBreakStop");
        }
    }

    private void send(String event) {
        if (plugin == null) {
            return;
        }
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("position", position.name().toLowerCase());
        extras.put("adInsertionType", insertionType);
        plugin.send(event, extras);
    }
}
