/*
 * Produces the two encrypted query tokens: a source token with source name, user id, platform and
 * frame size, and a payload token describing the device, the app and recent security issues. Each
 * is a JSONObject passed to CryptoUtils.aesEncrypt with a key. The source token uses the
 * configured access key, while the payload token uses CryptoUtils.buildSessionKey(config). A
 * configured access token replaces the encrypted source token.
 */
package app.asid;

import android.os.Build;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    private static JSONObject buildSourceJson(AsidConfig config, Integer frameWidth, Integer frameHeight) throws JSONException {
        JSONObject sourceJson = new JSONObject();
        sourceJson.put("source_name", config.sourceName);
        sourceJson.put("user_id", config.userId);
        sourceJson.put("platform_name", config.platformName);
        sourceJson.put("frame_width", frameWidth);
        sourceJson.put("frame_height", frameHeight);

        return sourceJson;
    }

    public static String getSourceToken(AsidConfig config, Integer frameWidth, Integer frameHeight) throws JSONException, UnsupportedOperationException {
        String result;

        // An access token is sent as it is; the source JSON is encrypted only when no access token
        // is set, so in that case no frame sizes go into the source token.
        if(config.accessToken != null) {
            result = config.accessToken;
        } else {
            result = CryptoUtils.aesEncrypt(buildSourceJson(config, frameWidth, frameHeight), config.accessKey);
        }

        return result;
    }

    private static JSONObject buildPayloadJson(AsidConfig config, Integer frameWidth, Integer frameHeight, double delay,
                                               SecurityIssue lastSecurityIssue, Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList) throws JSONException {
        // Seconds since the epoch, matching the seconds-based times used elsewhere.
        Long currentTime = System.currentTimeMillis()/1000;
        JSONObject payloadJson = new JSONObject();

        payloadJson.put("current_time", currentTime);
        payloadJson.put("frame_width", frameWidth);
        payloadJson.put("frame_height", frameHeight);
        payloadJson.put("delay", delay);
        // lastSecurityIssue must not be null, since getValue is called on it directly.
        payloadJson.put("last_security_issue_type", lastSecurityIssue.getValue());
        payloadJson.put("num_security_issues", numSecurityIssues);
        payloadJson.put("total_num_security_issues", totalNumSecurityIssues);
        payloadJson.put("security_issues", securityIssuesList);
        // Fixed version label sent with each payload.
        payloadJson.put("asid_version", "4.1.0 release");

        payloadJson.put("app_name", config.appName);
        payloadJson.put("app_version", config.appVersion);
        payloadJson.put("asset_title", config.assetTitle);
        // A display name in the default locale, not a zone ID.
        payloadJson.put("device_time_zone", TimeZone.getDefault().getDisplayName());
        payloadJson.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
        payloadJson.put("os_version", Build.VERSION.RELEASE);

        return payloadJson;
    }

    public static String getPayloadToken(Integer frameWidth, Integer frameHeight, AsidConfig config, double delay, SecurityIssue lastSecurityIssue,
                                         Integer numSecurityIssues, Integer totalNumSecurityIssues, JSONArray securityIssuesList) throws JSONException, UnsupportedOperationException {
        String result;

        result = CryptoUtils.aesEncrypt(buildPayloadJson(config, frameWidth, frameHeight, delay, lastSecurityIssue,
                numSecurityIssues, totalNumSecurityIssues, securityIssuesList), CryptoUtils.buildSessionKey(config));

        return result;
    }
}
