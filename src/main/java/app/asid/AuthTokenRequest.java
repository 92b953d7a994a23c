package app.asid;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class AuthTokenRequest extends AsidRequest {

    /**
    * Request whose query carries the payload token and, when auth is required, a source token.
    *
    *
    * @param config Object of type AsidConfig
    * @param frameWidth Width of the video frame.
    * @param frameHeight Height of the video frame.
    * @param delay Delay value sent in the payload.
    * @param lastSecurityIssue The last security issue to report.
    * @param numSecurityIssues   The number of security issues to report.
    * @param totalNumSecurityIssues   The total number of security issues to report.
    * @param securityIssuesList  The list of security issues to send.
    * @param listener  The listener to pass the response to
    * @param errorListener The error listener for dealing with error situations
    * */
    public AuthTokenRequest(AsidConfig config, Integer frameWidth, Integer frameHeight,  double delay, SecurityIssue lastSecurityIssue,
                            Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList,
                            Response.Listener<AsidResponse> listener, Response.ErrorListener errorListener)  {
        super(buildTokenQuery(config, frameWidth, frameHeight, delay, lastSecurityIssue, numSecurityIssues, totalNumSecurityIssues, securityIssuesList), config, listener, errorListener);
    }

    protected static String buildTokenQuery(AsidConfig config, Integer frameWidth, Integer frameHeight, double delay, SecurityIssue lastSecurityIssue,
                                            Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList) {
        String sourceTokenStr = null;
        String payloadTokenStr = null;
        Map<String, String> queryTokens = new HashMap<>();

        try {
            if(config.requiresAuth) {
                sourceTokenStr = PayloadBuilder.getSourceToken(config, frameWidth, frameHeight);
                queryTokens.put("a", sourceTokenStr);
            }

            payloadTokenStr = PayloadBuilder.getPayloadToken(frameWidth, frameHeight, config, delay, lastSecurityIssue, numSecurityIssues, totalNumSecurityIssues, securityIssuesList);
            queryTokens.put("p", payloadTokenStr);
        } catch (UnsupportedOperationException e) {
            AsidLog.logError("Error", "Could not construct tokens: " + e.getMessage());
        } catch (JSONException e) {
            AsidLog.logError("Error", "Could not construct token, invalid JSON: " + e.getMessage());
        }
        return buildQueryUrl(queryTokens, config.getBaseUrl());
    }
}
