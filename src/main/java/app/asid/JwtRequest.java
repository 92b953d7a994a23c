package app.asid;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class JwtRequest extends AsidRequest {
    /**
     * Request whose query carries the payload token and the given source token.
     *
     *
     * @param config Object of type AsidConfig
     * @param frameWidth Width of the video frame.
     * @param frameHeight Height of the video frame.
     * @param sourceToken Source token sent as the "s" query parameter.
     * @param delay Delay value sent in the payload.
     * @param lastSecurityIssue The last security issue to report.
     * @param numSecurityIssues   The number of security issues to report.
     * @param totalNumSecurityIssues   The total number of security issues to report.
     * @param securityIssuesList  The list of security issues to send.
     * @param listener  The listener to pass the response to
     * @param errorListener The error listener for dealing with error situations
     * */
    public JwtRequest(AsidConfig config, Integer frameWidth, Integer frameHeight, String sourceToken, double delay, SecurityIssue lastSecurityIssue,
                      Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList,
                      Response.Listener<AsidResponse> listener, Response.ErrorListener errorListener) {
        super(buildJwtQuery(config, frameWidth, frameHeight, sourceToken, delay, lastSecurityIssue, numSecurityIssues, totalNumSecurityIssues, securityIssuesList), config, listener, errorListener);
    }

    protected static String buildJwtQuery(AsidConfig config, Integer frameWidth, Integer frameHeight, String sourceToken, double delay, SecurityIssue lastSecurityIssue,
                                          Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList) {
        String payloadTokenStr = null;
        Map<String, String> queryTokens = new HashMap<>();
        try {
            payloadTokenStr = PayloadBuilder.getPayloadToken(frameWidth, frameHeight, config, delay, lastSecurityIssue, numSecurityIssues, totalNumSecurityIssues, securityIssuesList);
            queryTokens.put("p", payloadTokenStr);
            queryTokens.put("s", sourceToken);
        } catch (JSONException e) {
            throw new UnsupportedOperationException("Could not form JWT");
        }

        return buildQueryUrl(queryTokens, config.getBaseUrl());
    }
}
