/*
 * Configuration layer over an optional parent BaseConfig. Each getter returns the parent's value
 * when a parent is set and the matching override flag is clear, and this layer's own field
 * otherwise. Parent values are read from its fields directly, not through its getters. A parent
 * that is itself a LayeredConfig therefore contributes its stored values, not what it inherits
 * from its own parent.
 */
package telemetry;

import config.BaseConfig;
import session.Policy;
import session.Callback;
import network.Reporter;

import java.util.Map;

// Each value comes from the parent unless its override flag is set.
public class LayeredConfig extends BaseConfig {
    /**
     * When null, every getter returns this layer's own fields, whatever the override flags say.
     */
    public BaseConfig parent;
    public boolean locked;

    public boolean overridePolicy;
    public boolean overrideFlags;
    public boolean overrideBatchSize;
    public boolean overrideQueueSize;
    public boolean overrideHeartbeat;
    public boolean overrideSessionTimeout;
    public boolean overrideDebugMode;
    public boolean overrideEnabled;

    @Override
    public Policy getPolicy() {
        if (parent != null && !overridePolicy) {
            return parent.policy;
        }

        return policy;
    }

    @Override
    public Map<Integer, Boolean> getFlags() {
        if (parent != null && !overrideFlags) {
            return parent.flags;
        }

        return flags;
    }

    @Override
    public int getBatchSize() {
        // Example: a parent batchSize of 50 and an own value of 10 give 50 until overrideBatchSize
        // is set, then 10.
        if (parent != null && !overrideBatchSize) {
            return parent.batchSize;
        }

        return batchSize;
    }

    @Override
    public int getQueueSize() {
        if (parent != null && !overrideQueueSize) {
            return parent.queueSize;
        }

        return queueSize;
    }

    @Override
    public boolean isEnabled() {
        if (parent != null && !overrideEnabled) {
            return parent.enabled;
        }

        return enabled;
    }

    @Override
    public boolean isDebugMode() {
        if (parent != null && !overrideDebugMode) {
            return parent.debugMode;
        }

        return debugMode;
    }

    /**
     * The parent's raw sessionTimeout field is used, with no unit conversion or range check here.
     */
    @Override
    public long getSessionTimeout() {
        if (parent != null && !overrideSessionTimeout) {
            return parent.sessionTimeout;
        }

        return sessionTimeout;
    }

    @Override
    public long getHeartbeatInterval() {
        if (parent != null && !overrideHeartbeat) {
            return parent.heartbeatInterval;
        }

        return heartbeatInterval;
    }

    @Override
    public Callback getCallback() {
        // Callback has no override flag: with a parent this is always the parent's callback, even
        // if this layer's own callback is set.
        return (parent == null) ? callback : parent.callback;
    }

    /**
     * Returns null regardless of parent or override flags.
     */
    @Override
    public Reporter getReporter() {
        return null;
    }
}
