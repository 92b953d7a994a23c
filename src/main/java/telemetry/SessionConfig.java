/*
 * Getter-only contract for session, batching, flag and callback settings, with no setters, so each
 * implementation decides where every value comes from.
 */
package telemetry;

import session.Policy;
import session.Callback;
import network.Reporter;

import java.util.Map;

public interface SessionConfig {
    Callback getCallback();

    int getBatchSize();

    Map<Integer, Boolean> getFlags();

    long getHeartbeatInterval();

    Policy getPolicy();

    int getQueueSize();

    Reporter getReporter();

    long getSessionTimeout();

    boolean isDebugMode();

    boolean isEnabled();
}
