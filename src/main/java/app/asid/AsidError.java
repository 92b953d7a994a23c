/*
 * Carries a SecurityIssue together with the response headers and status, shaped as a Volley
 * network response with no body, so error listeners can read why a request failed.
 */
package app.asid;

import java.util.Map;

import com.android.volley.NetworkResponse;

public class AsidError extends NetworkResponse {
    public SecurityIssue errorType;
    public long nextCallTime;
    public String sessionToken = null;

    public AsidError(SecurityIssue errorType, Map<String, String> headers, long nextCall, String sessionTokenToUse, int status) {
        super(status, (byte[])null, headers, true);
        this.errorType = errorType;

        // Only these three issues keep the next-call time and session token; for any other issue
        // nextCallTime stays 0 and sessionToken stays null.
        if(errorType == SecurityIssue.IMAGE_HASH_FAIL || errorType == SecurityIssue.TIMING_ISSUE || errorType == SecurityIssue.INVALID_RESPONSE) {
            this.nextCallTime = nextCall;
            this.sessionToken = sessionTokenToUse;
        }
    }

    public AsidError(SecurityIssue errorType, Map<String, String> headers, String sessionTokenToUse, int status) {
        // -1 marks that no next-call time is known.
        this(errorType, headers, -1L, sessionTokenToUse, status);
    }

    public AsidError(SecurityIssue errorType, Map<String, String> headers, int status) {
        this(errorType, headers, -1L, null, status);
    }
}
