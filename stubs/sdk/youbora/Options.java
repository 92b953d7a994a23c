/*
 * Stand-in for the Youbora (NPAW) analytics SDK's options (not served by any registry): the
 * account, app and content fields that the player's VideoPlayerFragment fills and that the
 * stand-in plugin reports with each event.
 */
package youbora;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Options {
    private String accountCode;
    private String appName;
    private String appReleaseVersion;
    private boolean autoStart = true;
    private Long contentBitrate;
    private String contentCdn;
    private final String[] contentCustomDimensions = new String[20];
    private Double contentDuration;
    private String contentId;
    private Boolean contentIsLive;
    private Bundle contentMetadata;
    private String contentResource;
    private String contentStreamingProtocol;
    private String contentTitle;
    private String contentType;
    private String username;

    public void setAccountCode(String accountCode) { this.accountCode = accountCode; }
    public String getAccountCode() { return accountCode; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppReleaseVersion(String appReleaseVersion) { this.appReleaseVersion = appReleaseVersion; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
    public boolean isAutoStart() { return autoStart; }
    public void setContentBitrate(Long contentBitrate) { this.contentBitrate = contentBitrate; }
    public void setContentCdn(String contentCdn) { this.contentCdn = contentCdn; }
    public void setContentDuration(Double contentDuration) { this.contentDuration = contentDuration; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public void setContentIsLive(Boolean contentIsLive) { this.contentIsLive = contentIsLive; }
    public void setContentMetadata(Bundle contentMetadata) { this.contentMetadata = contentMetadata; }
    public void setContentResource(String contentResource) { this.contentResource = contentResource; }
    public void setContentStreamingProtocol(String protocol) { this.contentStreamingProtocol = protocol; }
    public void setContentTitle(String contentTitle) { this.contentTitle = contentTitle; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setUsername(String username) { this.username = username; }

    public void setContentCustomDimension1(String value) { contentCustomDimensions[0] = value; }
    public void setContentCustomDimension2(String value) { contentCustomDimensions[1] = value; }
    public void setContentCustomDimension3(String value) { contentCustomDimensions[2] = value; }
    public void setContentCustomDimension4(String value) { contentCustomDimensions[3] = value; }
    public void setContentCustomDimension5(String value) { contentCustomDimensions[4] = value; }
    public void setContentCustomDimension6(String value) { contentCustomDimensions[5] = value; }
    public void setContentCustomDimension7(String value) { contentCustomDimensions[6] = value; }
    public void setContentCustomDimension8(String value) { contentCustomDimensions[7] = value; }
    public void setContentCustomDimension9(String value) { contentCustomDimensions[8] = value; }
    public void setContentCustomDimension10(String value) { contentCustomDimensions[9] = value; }
    public void setContentCustomDimension11(String value) { contentCustomDimensions[10] = value; }
    public void setContentCustomDimension12(String value) { contentCustomDimensions[11] = value; }
    public void setContentCustomDimension13(String value) { contentCustomDimensions[12] = value; }
    public void setContentCustomDimension14(String value) { contentCustomDimensions[13] = value; }
    public void setContentCustomDimension15(String value) { contentCustomDimensions[14] = value; }
    public void setContentCustomDimension16(String value) { contentCustomDimensions[15] = value; }
    public void setContentCustomDimension17(String value) { contentCustomDimensions[16] = value; }
    public void setContentCustomDimension18(String value) { contentCustomDimensions[17] = value; }
    public void setContentCustomDimension19(String value) { contentCustomDimensions[18] = value; }
    public void setContentCustomDimension20(String value) { contentCustomDimensions[19] = value; }

    /** The fields an event reports; unset ones are left out. */
    Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "accountCode", accountCode);
        put(params, "appName", appName);
        put(params, "appReleaseVersion", appReleaseVersion);
        put(params, "bitrate", contentBitrate);
        put(params, "cdn", contentCdn);
        put(params, "duration", contentDuration);
        put(params, "mediaId", contentId);
        put(params, "live", contentIsLive);
        // The Bundle is written with its toString(), so its entries may not show, while the SDK
        // sends the metadata as JSON.
        put(params, "metadata", contentMetadata);
        put(params, "mediaResource", contentResource);
        put(params, "streamingProtocol", contentStreamingProtocol);
        put(params, "title", contentTitle);
        put(params, "contentType", contentType);
        put(params, "username", username);
        for (int i = 0; i < contentCustomDimensions.length; i++) {
            put(params, "param" + (i + 1), contentCustomDimensions[i]);
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}
