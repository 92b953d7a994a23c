/*
 * Holds one session's identifiers, index, user and storage values in final fields, and mirrors
 * them in an attribute map built once in the constructor. fromMap reads the same keys back and
 * returns null when any required value is missing or has the wrong type. toMap hands out the
 * mirrored map, so toMap output can be passed back into fromMap.
 */
package app.analytics3;

import java.util.HashMap;
import java.util.Map;

import sb.a0_2;

public class SessionMetadata implements a0_2 {

    private final String firstEventId;

    private final String firstEventTimestamp;

    private final String sessionId;

    private final String previousSessionId;

    private final int sessionIndex;
    private final String userId;
    /**
     * Keys match the ones fromMap reads, and sessionIndex is stored as a boxed Integer, so its
     * instanceof Integer check passes on a round trip.
     */
    private final Map<String, Object> attributes;
    private final String storageMechanism;

    public SessionMetadata(String firstEventId, String firstEventTimestamp, String sessionId, String previousSessionId, int sessionIndex, String userId, String storageMechanism) {
        this.firstEventId = firstEventId;
        this.firstEventTimestamp = firstEventTimestamp;
        this.sessionId = sessionId;
        this.previousSessionId = previousSessionId;
        this.sessionIndex = sessionIndex;
        this.userId = userId;
        this.storageMechanism = storageMechanism;

        this.attributes = new HashMap<>();
        this.attributes.put("firstEventId", firstEventId);
        this.attributes.put("firstEventTimestamp", firstEventTimestamp);
        this.attributes.put("sessionId", sessionId);
        this.attributes.put("previousSessionId", previousSessionId);
        this.attributes.put("sessionIndex", sessionIndex);
        this.attributes.put("userId", userId);
        this.attributes.put("storageMechanism", storageMechanism);
    }

    /**
     * Only previousSessionId is optional. A map with "sessionIndex" as 3L, a Long rather than an
     * Integer, or with any other required key absent, yields null instead of an exception.
     */
    public static SessionMetadata fromMap(Map<String, Object> data) {

        String newFirstEventId;
        String newFirstEventTimestamp;
        String newSessionId;
        String newPreviousSessionId;
        int newSessionIndex;
        String newUserId;
        String newStorageMechanism;

        if (data.get("firstEventId") instanceof String) {
            newFirstEventId = (String) data.get("firstEventId");
        } else {
            return null;
        }

        if (data.get("firstEventTimestamp") instanceof String) {
            newFirstEventTimestamp = (String) data.get("firstEventTimestamp");
        } else {
            return null;
        }

        if (data.get("sessionId") instanceof String) {
            newSessionId = (String) data.get("sessionId");
        } else {
            return null;
        }

        // An absent or non-String value becomes null rather than rejecting the whole map. This
        // matches the constructor, which puts a null previousSessionId into the map.
        if (data.get("previousSessionId") instanceof String) {
            newPreviousSessionId = (String) data.get("previousSessionId");
        } else {
            newPreviousSessionId = null;
        }

        // Requires an Integer exactly. A Long, a Double or the String "3" all fail this check.
        if (data.get("sessionIndex") instanceof Integer) {
            newSessionIndex = (int) data.get("sessionIndex");
        } else {
            return null;
        }

        if (data.get("userId") instanceof String) {
            newUserId = (String) data.get("userId");
        } else {
            return null;
        }

        if (data.get("storageMechanism") instanceof String) {
            newStorageMechanism = (String) data.get("storageMechanism");
        } else {
            return null;
        }

        return new SessionMetadata(newFirstEventId, newFirstEventTimestamp, newSessionId, newPreviousSessionId, newSessionIndex, newUserId, newStorageMechanism);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getSessionIndex() {
        return this.sessionIndex;
    }

    /**
     * Returns the internal map itself. Writes made by a caller change later toMap results but not
     * the getters, which read the final fields.
     */
    public Map<String, Object> toMap() {
        return this.attributes;
    }

    public String getStorageMechanism() {
        return storageMechanism;
    }

    public String getUserId() {
        return userId;
    }
}
