/*
 * Stand-in for the Insider SDK's event (see Insider.java): a name with parameters, recorded by
 * build().
 */
package com.useinsider.insider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsiderEvent {
    private final String name;
    private final Map<String, Object> parameters = new HashMap<>();
    private final List<InsiderEvent> log;

    InsiderEvent(String name, List<InsiderEvent> log) {
        this.name = name;
        this.log = log;
    }

    private InsiderEvent add(String key, Object value) {
        if (key != null && value != null) {
            parameters.put(key, value);
        }
        return this;
    }

    public InsiderEvent addParameterWithString(String key, String value) {
        return add(key, value);
    }

    public InsiderEvent addParameterWithInt(String key, int value) {
        return add(key, value);
    }

    public InsiderEvent addParameterWithDouble(String key, double value) {
        return add(key, value);
    }

    public InsiderEvent addParameterWithBoolean(String key, boolean value) {
        return add(key, value);
    }

    public InsiderEvent addParameterWithArray(String key, String[] value) {
        return add(key, value);
    }

    /**
     * Only appends this event to the shared in-memory list, under that list's lock. The Insider
     * SDK would send the built event to Insider, and nothing is sent here.
     */
    public void build() {
        synchronized (log) {
            log.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
