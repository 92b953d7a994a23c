/*
 * Builds the client settings from a string map and a public-key stream, checking up front that
 * exactly one credential is given, that an access key is valid hex and that the key bytes form an
 * RSA public key. Fields are public and mutable: other classes read them directly, and request
 * parsing writes serverTime back into the same object. Call normalizeAndValidate before
 * getBaseUrl. Only it checks for missing parts, and it strips stray slashes and a trailing "://"
 * from the pieces the URL is joined from.
 */
package app.asid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class AsidConfig {
    /**
     * The settings map supplies scheme through accessToken, and asset_title can override
     * assetTitle; appName, appVersion and apiPath keep these defaults unless a caller assigns
     * them.
     */
    public String sourceName, scheme, hostname, userId, port, accessToken, accessKey, platformName,
            assetTitle="unspecified", appName="unspecified", appVersion="unspecified", apiPath="v3/a";

    /**
     * Server clock in milliseconds, taken from the Current-Time response header; request parsing
     * sets it to null when that header is missing or not a number.
     */
    public Long serverTime;
    /**
     * recallFrequency is in seconds, since AsidResponse adds it to a next-call time counted in
     * seconds; timeoutMs is the per-attempt timeout given to the request retry policy.
     */
    public Integer recallFrequency=120, timeoutMs=60000;
    public PublicKey publicKey;
    public boolean requiresAuth = true;

    public AsidConfig(Map<String, String> settings, InputStream encodedPublicKey) throws InvalidConfigException {
        this.scheme = settings.get("scheme");
        this.hostname = settings.get("hostname");
        this.port = settings.get("port");
        this.sourceName = settings.get("source_name");
        this.platformName = settings.get("platform_name");
        this.userId = settings.get("user_id");
        this.accessKey = settings.get("access_key");
        this.accessToken = settings.get("access_token");

        // == and != bind tighter than ^, so this throws when both credentials are null (true ^
        // false) or both are set (false ^ true), and passes when exactly one is present.
        if(this.accessToken == null ^ this.accessKey != null) {
            throw new InvalidConfigException("Exactly one of access_key and access_token must be provided");
        }

        if(this.accessKey != null) {
            try {
                // Decoded only to check the format: an odd length or a non-hex character raises
                // DecoderException, and the key is kept as the original string.
                Hex.decodeHex(this.accessKey.toCharArray());
            } catch (DecoderException e) {
                throw new InvalidConfigException("Could not decode hex string from accessKey data, invalid");
            }
        }

        String recallFrequency = settings.get("recall_frequency");

        if(recallFrequency != null) {
            // A non-numeric value escapes as NumberFormatException rather than
            // InvalidConfigException.
            this.recallFrequency = Integer.parseInt(recallFrequency);
        }

        String assetTitle = settings.get("asset_title");
        if(assetTitle != null) {
            this.assetTitle = assetTitle;
        }

        // Fills publicKey; any read or parse failure aborts construction with
        // InvalidConfigException.
        loadPublicKey(encodedPublicKey);
    }

    public String getBaseUrl() {
        // Joins the parts with no checks or encoding; with the default apiPath the result ends in
        // ":" + port + "/v3/a", and a null part appears as the text "null".
        return this.scheme + "://" + this.hostname + ":" + this.port + "/" + this.apiPath;
    }

    public boolean normalizeAndValidate() {
        boolean success = true;

        // accessKey and accessToken are not checked here, because the constructor already requires
        // exactly one of them.
        if (this.sourceName == null || this.userId == null || this.publicKey == null || this.hostname == null || this.apiPath == null || this.port == null || this.platformName == null || this.scheme == null) {
            success = false;
        }

        if(success) {
            if (this.hostname.endsWith("/")) {
                this.hostname = this.hostname.substring(0, this.hostname.length() - 1);
            }

            if (this.apiPath.endsWith("/")) {
                this.apiPath = this.apiPath.substring(0, this.apiPath.length() - 1);
            }


            if (this.apiPath.startsWith("/")) {
                this.apiPath = this.apiPath.substring(1, this.apiPath.length());
            }

            if (this.scheme.endsWith("://")) {
                this.scheme = this.scheme.substring(0, this.scheme.length() - 3);
            }
        }

        // Normalization runs only when every required field is present, so on false the fields are
        // left unchanged.
        return success;
    }

    /**
     * Expects the stream to hold X.509 SubjectPublicKeyInfo bytes for an RSA key; the stream is
     * read to its end, and closing it is left to the caller.
     */
    public void loadPublicKey(InputStream publicKeyStream) throws InvalidConfigException{
        byte[] encodedPublicKeyData;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, so a key of any length is
            // collected.
            while ((n = publicKeyStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            encodedPublicKeyData = buffer.toByteArray();
        } catch (Exception e) {
            throw new InvalidConfigException("Failed to read from public key file");
        }

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedPublicKeyData);
        KeyFactory kf;

        try {
            kf = KeyFactory.getInstance("RSA");
        } catch (Exception e) {
            throw new InvalidConfigException("Could not load public key file");
        }

        try {
            // Bytes that are not a valid encoded RSA key, including an empty stream, fail here.
            this.publicKey = kf.generatePublic(keySpec);
        } catch (Exception e) {
            throw new InvalidConfigException("Could not load public key file");
        }
    }
}
