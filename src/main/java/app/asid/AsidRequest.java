/*
 * Base for the GET requests sent to the service: subclasses supply a query URL, and this class
 * turns Volley's raw responses into AsidResponse objects or AsidError failures. A 200 response
 * goes through body decryption, an optional auth-header signature check, an optional image hash
 * check and a timing check, in that order, and the first failure becomes the returned error. Both
 * the success and error paths first record the server clock into the shared AsidConfig, so that
 * object changes with each response. Failures that carry no HTTP response are mapped to connection
 * or timeout issues.
 */
package app.asid;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsidRequest extends Request<AsidResponse> {
    private final Response.Listener<AsidResponse> listener;
    AsidConfig config;

    public AsidRequest(String url, AsidConfig config, Response.Listener<AsidResponse> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET. Caching is off, and the retry policy allows one retry, each
        // attempt timed out after config.timeoutMs with a backoff multiplier of 1.0.
        super(0, url, errorListener);
        this.config = config;
        this.listener = listener;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(config.timeoutMs, 1, 1.0f));
    }

    /**
     * Appends each entry as key=value joined by "&", with values as given, and removes each entry
     * as it goes, so the caller's map is empty afterwards. {"p":"X"} gives baseUrl + "?p=X", an
     * empty map gives baseUrl + "?", and the order follows the map's iteration order.
     */
    protected static String buildQueryUrl(Map<String, String> queryTokens, String baseUrl) {
        String url = baseUrl + "?";
        Iterator<Map.Entry<String, String>> iterator = queryTokens.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> pair = iterator.next();
            url += pair.getKey() + "=" + pair.getValue();
            if(iterator.hasNext()) {
                url += "&";
            }
            iterator.remove();
        }

        return url;
    }

    /**
     * Used when no HTTP response arrived; the status is 500 and the headers null whatever the
     * cause.
     */
    private VolleyError toNetworkError(VolleyError error) {
        SecurityIssue securityIssue = SecurityIssue.UNEXPECTED_RESPONSE;
        if (error instanceof NoConnectionError) {
            securityIssue = SecurityIssue.COULD_NOT_CONNECT;
        } else if (error instanceof TimeoutError) {
            securityIssue = SecurityIssue.SERVER_TIMEOUT;
        }
        return new VolleyError(new AsidError(securityIssue, null, 500));
    }

    /**
     * 504 is a server timeout. A 500 is checked against a signed current-time header: NO_ISSUE
     * when the signature verifies, and SIGNATURE_MISMATCH when it doesn't or when the header is
     * missing or not a number. Any other status is UNEXPECTED_RESPONSE.
     */
    private VolleyError handleErrorResponse(NetworkResponse error) {
        AsidResponse asidResponse = new AsidResponse(config);
        SecurityIssue securityIssue = SecurityIssue.UNEXPECTED_RESPONSE;

        try {
            // A missing or non-numeric header clears serverTime instead of keeping a stale value.
            updateServerTime(error);
        } catch (Exception e) {
            config.serverTime = null;
        }

        if (error.statusCode == 504) {
            securityIssue = SecurityIssue.SERVER_TIMEOUT;
        } else if (error.statusCode == 500) {
            try {
                asidResponse.currentTime = Long.parseLong(error.headers.get("current-time"));
                asidResponse.signature = error.headers.get("signature");
                securityIssue = asidResponse.checkSignature();
            } catch (Exception e) {
                securityIssue = SecurityIssue.SIGNATURE_MISMATCH;
            }
        }

        return new VolleyError(new AsidError(securityIssue, error.headers, error.statusCode));
    }

    private void updateServerTime(NetworkResponse response) {
        String headerDateStr = response.headers.get("Current-Time");
        // The header is in seconds, so "100" stores 100000 ms; a null header makes parseLong
        // throw, which both callers catch.
        config.serverTime = Long.parseLong(headerDateStr)*1000;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // With a server answer attached, its status and headers decide the issue; without one, the
        // exception type does.
        if(error.networkResponse != null) {
            return handleErrorResponse(error.networkResponse);
        } else {
            return toNetworkError(error);
        }
    }

    @Override
    protected Response<AsidResponse> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers;
        AsidResponse asidResponse = new AsidResponse(config);
        headers = response.headers;

        try {
            // Runs before the status switch, so a response without a numeric Current-Time header
            // is rejected whatever its status.
            updateServerTime(response);
        } catch (Exception e) {
            config.serverTime = null;
            return Response.error( new VolleyError( new AsidError(SecurityIssue.UNEXPECTED_RESPONSE, headers, response.statusCode)));
        }

        String encryptedPayload = null;

        // Each path in case 200 returns or throws, so control never falls through to case 500.
        switch(response.statusCode) {
            case 200:
                try {
                    String bodyStr = new String(response.data);
                    JSONObject body;
                    try {
                        // A body that isn't JSON is reported at once as INVALID_RESPONSE, with no
                        // session data.
                        body = new JSONObject(bodyStr);
                    } catch (JSONException e) {
                        return Response.error( new VolleyError( new AsidError(SecurityIssue.INVALID_RESPONSE, headers, response.statusCode)));
                    }

                    try {
                        encryptedPayload = body.getString("b");
                    } catch (JSONException e) {
                        // Thrown to reach the outer catch, which turns it into INVALID_RESPONSE.
                        throw new UnsupportedOperationException("Couldn't get response string from body JSON");
                    }

                    // The presence of the del header alone marks the response deleted; its value
                    // is ignored.
                    if(headers.get("del") != null) {
                        asidResponse.deleted = true;
                    }

                    // The "b" string goes to CryptoUtils.decryptBase64Response with the config,
                    // and the result is read as JSON text.
                    byte[] decryptedResponse = CryptoUtils.decryptBase64Response(encryptedPayload.getBytes(), config);
                    String decryptedResponseStr = new String(decryptedResponse);

                    try {
                        JSONObject responseJson = new JSONObject(decryptedResponseStr);
                        // next_call, session_token and get_image are required. A missing one
                        // throws JSONException, which ends as INVALID_RESPONSE carrying whatever
                        // of nextCall and sessionToken was already set.
                        asidResponse.nextCall = responseJson.getLong("next_call");
                        asidResponse.sessionToken = responseJson.getString("session_token");
                        asidResponse.imageRequested = responseJson.getBoolean("get_image");

                        if(responseJson.has("terminate")) {
                            if(responseJson.getString("terminate").equals("true")) {
                                asidResponse.terminate = true;
                            }
                        }

                        if(headers.get("auth") != null) {
                            // The signed text is content-type, the CryptoUtils.md5Hex digest of
                            // the decrypted JSON and current-time, joined by newlines, and
                            // session_token is passed as the first hmacSha256 argument.
                            List<String> signatureFields = Arrays.asList(headers.get("content-type"), CryptoUtils.md5Hex(decryptedResponseStr), headers.get("current-time"));
                            String signatureStr = TextUtils.join("\n", signatureFields);
                            String expectedSignature = null;

                            try {
                                expectedSignature = CryptoUtils.hmacSha256(responseJson.getString("session_token"), signatureStr);
                            } catch (NoSuchAlgorithmException e) {
                                throw new UnsupportedOperationException("Failed to generate HMAC; NoSuchAlgorithmException");
                            } catch (InvalidKeyException e) {
                                throw new UnsupportedOperationException("Failed to generate HMAC; InvalidKeyException");
                            }

                            // Compared as exact strings with the auth header; any difference
                            // rejects the response as INVALID_RESPONSE.
                            if(!expectedSignature.equals(response.headers.get("auth"))) {
                                return Response.error( new VolleyError( new AsidError(SecurityIssue.INVALID_RESPONSE, headers, response.statusCode)));
                            }
                        }

                        if(asidResponse.imageRequested) {
                            // The image comes from the outer body's "c" field, not from the
                            // decrypted JSON, and its hash is checked on the still-encrypted
                            // bytes.
                            byte[] encryptedImageBytes = Base64.decode(body.getString("c"), Base64.DEFAULT);
                            asidResponse.imageHash = responseJson.getString("image_hash");
                            if(!CryptoUtils.hashMatches(encryptedImageBytes, asidResponse.imageHash)) {
                                // Carries nextCall and sessionToken, which AsidError keeps for
                                // IMAGE_HASH_FAIL.
                                return Response.error( new VolleyError( new AsidError(SecurityIssue.IMAGE_HASH_FAIL,
                                        headers, asidResponse.nextCall, asidResponse.sessionToken, response.statusCode)));
                            }

                            asidResponse.decodeImage(encryptedImageBytes);
                            // These date and schedule fields are read only when an image was
                            // requested; otherwise they stay null.
                            asidResponse.dateStart = responseJson.getLong("date_start");
                            asidResponse.dateEnd = responseJson.getLong("date_end");
                            asidResponse.dateEndMs = responseJson.getLong("date_end_ms");
                            asidResponse.dateStartMs = responseJson.getLong("date_start_ms");
                            asidResponse.scheduleId = responseJson.getLong("schedule_id");

                            AsidLog.logDebug("ASIDResponse", "Successfully verified response signature.");
                        }

                        // checkTiming may move nextCall forward, and a successful response carries
                        // the updated value.
                        SecurityIssue issue = asidResponse.checkTiming();
                        if(issue != SecurityIssue.NO_ISSUE) {
                            // The timing error keeps the session token but passes nextCall as -1.
                            return Response.error( new VolleyError( new AsidError(issue, headers, asidResponse.sessionToken, response.statusCode)));
                        } else {
                            return Response.success(asidResponse, HttpHeaderParser.parseCacheHeaders(response));
                        }
                    } catch (JSONException e) {
                        throw new UnsupportedOperationException("Invalid response data");
                    }
                } catch (UnsupportedOperationException e) {
                    String sessionTokenUsed = asidResponse.sessionToken != null ? asidResponse.sessionToken : null;
                    // Only a positive nextCall is passed on; a null or non-positive value becomes
                    // -1.
                    long nextCall = asidResponse.nextCall != null && asidResponse.nextCall > 0 ? asidResponse.nextCall : -1L;
                    return Response.error( new VolleyError( new AsidError(SecurityIssue.INVALID_RESPONSE, headers, nextCall, sessionTokenUsed, response.statusCode)));
                }
            case 500:
                // A 500 that reaches this method is reported as COULD_NOT_CONNECT, without the
                // signature check done in handleErrorResponse.
                return Response.error( new VolleyError( new AsidError(SecurityIssue.COULD_NOT_CONNECT, headers, response.statusCode)));
            default:
                return Response.error( new VolleyError( new AsidError(SecurityIssue.UNEXPECTED_RESPONSE, headers, response.statusCode)));
        }
    }

    @Override
    protected void deliverResponse(AsidResponse response) {
        this.listener.onResponse(response);
    }
}
