/*
 * Contract for a named event with a v0_2 state that checks attribute maps.
 */
package app.analytics3;

import java.util.Map;

import sb.v0_2;

public interface SessionEvent {
    String getName();

    v0_2 getState();

    boolean validate(Map<String, Object> attributes);

}
