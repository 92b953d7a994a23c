/*
 * Stand-in for the Youbora (NPAW) analytics SDK's player adapter (not served by any registry):
 * the state of one view (started, joined, paused, buffering, seeking) that the fire methods move,
 * each change reported through the plugin. Subclasses give the player's bitrate and duration.
 */
package youbora;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerAdapter<T> {
    private final T player;
    private Plugin plugin;
    private boolean started;
    private boolean joined;
    private boolean paused;
    private boolean buffering;
    private boolean seeking;

    public PlayerAdapter(T player) {
        this.player = player;
    }

    public T getPlayer() {
        return player;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public boolean isStarted() {
        return started;
    }

    public Long getBitrate() {
        return null;
    }

    public Double getDuration() {
        return null;
    }

    /** Playback has begun: the view starts and joins at once. */
    public void ready() {
        fireStart();
        fireJoin();
    }

    public void fireStart() {
        if (!started) {
            started = true;
            send("start");
        }
    }

    public void fireJoin() {
        if (started && !joined) {
            joined = true;
            send("joinTime");
        }
    }

    public void firePause() {
        if (joined && !paused) {
            paused = true;
            send("pause");
        }
    }

    public void fireResume() {
        if (paused) {
            paused = false;
            send("resume");
        }
    }

    public void fireBufferBegin() {
        if (joined && !buffering && !seeking) {
            buffering = true;
            send("bufferBegin");
        }
    }

    public void fireBufferEnd() {
        if (buffering) {
            buffering = false;
            send("bufferUnderrun");
        }
    }

    public void fireSeekBegin() {
        if (joined && !seeking) {
            seeking = true;
            send("seekBegin");
        }
    }

    public void fireSeekEnd() {
        if (seeking) {
            seeking = false;
            send("seek");
        }
    }

    public void fireStop() {
        if (started) {
            started = joined = paused = buffering = seeking = false;
            send("stop");
        }
    }

    public void fireError(String code, String message, String metadata) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("errorCode", String.valueOf(code));
        extras.put("msg", String.valueOf(message));
        extras.put("errorMetadata", String.valueOf(metadata));
        send("error", extras);
    }

    public void fireError(String code, String message) {
        fireError(code, message, "");
    }

    protected void send(String event) {
        send(event, new LinkedHashMap<>());
    }

    /**
     * The SDK's join, buffer, seek and pause events also carry the measured times (joinDuration,
     * bufferDuration, seekDuration, pauseDuration). No time is measured here, so the extras hold
     * only bitrate and duration, and only when a subclass gives them.
     */
    protected void send(String event, Map<String, String> extras) {
        if (plugin == null) {
            return;
        }
        if (getBitrate() != null) {
            extras.put("bitrate", String.valueOf(getBitrate()));
        }
        if (getDuration() != null) {
            extras.put("duration", String.valueOf(getDuration()));
        }
        plugin.send(event, extras);
    }
}
