/*
 * Holds the decoded fields of one service response and checks two things about it: whether its
 * next-call time is plausible against the device clock, and whether a signed current-time value
 * verifies against the configured public key. AsidRequest fills the fields and then calls these
 * checks.
 */
package app.asid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AsidResponse {
    AsidConfig config;
    public String sessionToken;
    public byte[] imageBytes;
    public Boolean imageRequested;
    /**
     * Next-call time in seconds, unlike the millisecond clock it is compared with.
     */
    public Long nextCall;
    public Long dateStart, dateEnd, dateStartMs, dateEndMs, scheduleId;

    public Boolean deleted = false, terminate = false;
    public Long currentTime;
    public String signature;
    public Bitmap image;
    public String imageHash;

    public AsidResponse(AsidConfig config) {
        this.config = config;
    }

    /**
     * nextCall must be set, because a null value fails on unboxing. With now = 1,000,000 ms: 930 s
     * is 70 s late, so TIMING_ISSUE; 2800 s is 30 minutes ahead, so TIMING_ISSUE; 950 s is
     * accepted and moved to 1000 + recallFrequency, which is 1120 with the default 120.
     */
    public SecurityIssue checkTiming() {
        Long now = System.currentTimeMillis();

        if(now - nextCall * 1000 > 60000) {
            return SecurityIssue.TIMING_ISSUE;
        }

        if(nextCall * 1000 - now >= Integer.valueOf(30 * 60 * 1000)) {
            return SecurityIssue.TIMING_ISSUE;
        }

        if(now > nextCall * 1000) {
            nextCall = now / 1000 + config.recallFrequency;
        }

        return SecurityIssue.NO_ISSUE;
    }

    public void decodeImage(byte[] encryptedImageBytes) {
        // imageBytes keeps the still-encrypted bytes, and image is null if the decrypted bytes are
        // not a decodable image.
        this.imageBytes = encryptedImageBytes;
        byte[] decryptedImageBytes = CryptoUtils.decryptResponse(encryptedImageBytes, config);
        this.image = BitmapFactory.decodeByteArray(decryptedImageBytes, 0, decryptedImageBytes.length);
    }

    /**
     * Check that an asid response packet's signature matches
     *
     * @return NO_ISSUE if it matches, SIGNATURE_MISMATCH if an error occurs or the signature does not match
     */
    public SecurityIssue checkSignature() {
        JSONObject signedPayload = new JSONObject();

        try {
            signedPayload.put("current_time", this.currentTime);
        } catch (JSONException e) {
            return SecurityIssue.SIGNATURE_MISMATCH;
        }

        // Backslashes are stripped from the serialized JSON, so the verified text has the form
        // {"current_time":100}.
        String payload = signedPayload.toString().replace("\\", "");
        boolean matches;

        try {
            matches = CryptoUtils.verifySignature(payload, this.signature, config.publicKey);
        } catch (Exception e) {
            return SecurityIssue.SIGNATURE_MISMATCH;
        }

        if (matches) {
            return SecurityIssue.NO_ISSUE;
        } else {
            return SecurityIssue.SIGNATURE_MISMATCH;
        }
    }
}
