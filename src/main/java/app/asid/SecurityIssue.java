/*
 * Security issue kinds, each with a log message and a numeric code; reportSecurityIssue writes the
 * code as issue_type in log entries sent to the server, and error responses carry one as their
 * type.
 */
package app.asid;

public enum SecurityIssue {


    // Security Issues
    NO_ISSUE("No security issue found", 0),
    IMAGE_HASH_FAIL("Image hash mismatch", 1),
    SIGNATURE_MISMATCH("Signature verification failed", 2),
    TIMING_ISSUE("Unexpected next api call time", 3),
    SERVER_TIMEOUT("Server timeout", 4),
    COULD_NOT_CONNECT("Could not connect to server", 5),
    TERMINATE_REQUESTED("Player termination requested", 6),
    UNEXPECTED_RESPONSE("Unexpected response from server", 7),
    INVALID_RESPONSE("Invalid encrypted response from server", 8),
    UNKNOWN_ERROR_RESPONSE("Unknown error response type", 101);

    private String description;
    /**
     * Numeric code written into each issue_type log entry.
     */
    private int value;

    SecurityIssue(String desc, int val) {
        description = desc;
        value = val;
    }

    // Human-readable description of the issue
    public String getMessage() {
        return description;
    }

    public int getValue() {
        return value;
    }
}
