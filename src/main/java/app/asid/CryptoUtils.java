/*
 * Static helpers for hashing, AES-CBC encryption of request payloads, decryption of server
 * responses and RSA signature checks. A response payload is split into its first SALT_LENGTH
 * bytes, read as the hex text of the IV, and the remaining ciphertext; decryptResponse and
 * decryptBase64Response pair these with a key from buildSessionKey and hand them to aesDecrypt.
 * aesEncrypt builds the same layout the other way, prefixing a fresh random hex IV to the Base64
 * ciphertext. Crypto and hex-decoding failures in the cipher, hash and signature helpers are
 * rethrown as UnsupportedOperationException.
 */
package app.asid;

import android.net.Uri;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CryptoUtils {

    /**
     * Length of the leading IV text in a response and of a generated IV in hex characters: 32 hex
     * characters decode to a 16-byte IV, one AES block.
     */
    public static int SALT_LENGTH = 32;
    /**
     * Every date string is formatted in UTC, so the session key's day does not depend on the
     * device's zone.
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    // Computes the hex-encoded HMAC-SHA256 of the data with the provided key
    public static String hmacSha256(String key, String data) throws NoSuchAlgorithmException, InvalidKeyException {

        // Key and data bytes use the platform default charset; the result is lowercase hex, 64
        // characters long.
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        sha256_HMAC.init(secret_key);

        return toHex(sha256_HMAC.doFinal(data.getBytes()));

    }

    public static String md5Hex(String message) {

        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            byte[] md5hash;
            md.update(message.getBytes());
            md5hash = md.digest();
            StringBuffer optransId = new StringBuffer();

            for (int i = 0; i < md5hash.length; i++) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading zero:
                // byte 0x0a becomes 10a and yields 0a, and byte -1 masks to ff.
                optransId.append(Integer.toHexString((0x000000ff & md5hash[i]) | 0x00000100).substring(1, 3));
            }

            message = optransId.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("Failed to generate MD5; NoSuchAlgorithmException");
        }

        return message;
    }

    public static boolean hashMatches(byte[] image, String imageHash) {
        // Compares against lowercase hex exactly, so an uppercase hash string does not match.
        return sha256Hex(image).equals(imageHash);
    }

    public static byte[] aesDecrypt(byte[] data, String ivHex, String keyHex) {

        byte[] keyBytes;
        byte[] iv;
        try {
            // Both hex strings decode to raw bytes; a 48-character key gives 24 bytes, an AES-192
            // key.
            keyBytes = org.apache.commons.codec.binary.Hex.decodeHex(keyHex.toCharArray());
            iv = org.apache.commons.codec.binary.Hex.decodeHex(ivHex.toCharArray());
        } catch (org.apache.commons.codec.DecoderException e) {
            throw new UnsupportedOperationException("Could not decode hex string, invalid");
        }

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec IV = new IvParameterSpec(iv);

        try {

            Cipher c = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            c.init(Cipher.DECRYPT_MODE, key, IV);
            return c.doFinal(data);

        } catch (NoSuchPaddingException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "invalid padding");
        } catch (BadPaddingException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "bad padding");
        } catch (IllegalBlockSizeException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "illegal block size");
        } catch (InvalidKeyException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "invalid key");
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "invalid algorithm");
        } catch (InvalidAlgorithmParameterException e) {
            throw new UnsupportedOperationException("Could not decrypt data: " + "invalid iv");
        } catch (Exception e) {
            // Any other failure during decryption is wrapped as well, keeping its message.
            throw new UnsupportedOperationException("Could not decrypt data: " + e.getMessage());
        }
    }

    public static byte[] decryptResponse(byte[] encryptedData, AsidConfig config) {
        // Payload layout: 32 bytes of IV hex text, then raw ciphertext.
        String ivPrefix = extractPrefix(encryptedData);
        byte[] data = extractSuffix(encryptedData);
        String key = buildSessionKey(config);
        return aesDecrypt(data, ivPrefix, key);
    }

    public static byte[] decryptBase64Response(byte[] encryptedData, AsidConfig config) {
        String ivPrefix = extractPrefix(encryptedData);
        // Here the ciphertext after the IV text is Base64 and is decoded before decryption.
        byte[] data = Base64.decode(extractSuffix(encryptedData), Base64.DEFAULT);
        String key = buildSessionKey(config);
        return aesDecrypt(data, ivPrefix, key);
    }

    public static String aesEncrypt(JSONObject data, String keyHex) throws UnsupportedOperationException {

        // A fresh random IV for each call, as 32 hex characters.
        String ivHex = generateRandomKey();
        byte[] plainText = data.toString().getBytes();

        byte[] keyBytes;
        byte[] iv;
        try {
            keyBytes = org.apache.commons.codec.binary.Hex.decodeHex(keyHex.toCharArray());
            iv = org.apache.commons.codec.binary.Hex.decodeHex(ivHex.toCharArray());
        } catch (org.apache.commons.codec.DecoderException e) {
            throw new UnsupportedOperationException("Could not decode hex string, invalid");
        }

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec IV = new IvParameterSpec(iv);

        byte[] encryptedData;

        try {

            Cipher c = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            c.init(Cipher.ENCRYPT_MODE, key, IV);
            encryptedData = c.doFinal(plainText);

        } catch (NoSuchPaddingException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "invalid padding");
        } catch (BadPaddingException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "bad padding");
        } catch (IllegalBlockSizeException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "illegal block size");
        } catch (InvalidKeyException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "invalid key");
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "invalid algorithm");
        } catch (InvalidAlgorithmParameterException e) {
            throw new UnsupportedOperationException("Could not encrypt data, " + "invalid iv");
        }

        String encodedOutput = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        // IV hex followed by Base64 ciphertext, URI-encoded so characters such as + / = survive in
        // a URL; the receiver can split off the first 32 characters as the IV, matching
        // extractPrefix.
        return Uri.encode(ivHex + encodedOutput);
    }

    protected static String formatDate(Date date) {
        // A new formatter per call in day/month/year form, so no formatter instance is shared
        // between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateFormat.setTimeZone(utcZone);
        return dateFormat.format(date);
    }

    public static String generateRandomKey() {
        // 16 random bytes become 32 hex characters.
        byte[] randomKey = new byte[SALT_LENGTH / 2]; // half the length in bytes, as hex doubles it
        SecureRandom RNGCrypto = new SecureRandom();
        RNGCrypto.nextBytes(randomKey);
        return toHex(randomKey);
    }

    public static String sha256Hex(byte[] data) throws UnsupportedOperationException {

        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);

            // encodeHex yields lowercase digits, 64 characters for a SHA-256 digest.
            char[] encodedHash = org.apache.commons.codec.binary.Hex.encodeHex(messageDigest.digest());

            return new String(encodedHash);

        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("Could not generate hash, invalid algorithm");
        }
    }

    public static String buildSessionKey(AsidConfig config) throws UnsupportedOperationException {

        String dateString;

        // serverTime is taken as epoch milliseconds; without it the device's current UTC date is
        // used, so both ends must be on the same UTC day for the key to match.
        if (config.serverTime != null) {
            dateString = formatDate(new Date(config.serverTime));
        } else {
            dateString = todayDate();
        }

        String keyStr = config.userId + "." + dateString;
        keyStr = CryptoUtils.sha256Hex(keyStr.getBytes());
        // The first 48 of the 64 hex characters decode to a 24-byte AES key in aesDecrypt.
        keyStr = keyStr.substring(0, 48);

        return keyStr;
    }

    protected static String todayDate() {
        Calendar cal = Calendar.getInstance(utcZone); // creates calendar
        Date now = cal.getTime();

        return formatDate(now);
    }

    public static String extractPrefix(byte[] data) {
        byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
        // The IV bytes are read as text in the platform default charset; copyOfRange pads with
        // zero bytes when data is shorter than SALT_LENGTH.
        String ivPrefix = new String(salt);

        return ivPrefix;
    }

    public static byte[] extractSuffix(byte[] data) {
        // Everything after the IV text; copyOfRange throws when data is shorter than SALT_LENGTH,
        // since the start index then exceeds the length.
        byte[] encryptedData = Arrays.copyOfRange(data, SALT_LENGTH, data.length);
        return encryptedData;
    }

    private static String toHex(byte[] b) {

        Formatter formatter = new Formatter();
        for (byte value : b) {
            // Each byte prints as two lowercase digits; Formatter treats a negative byte as
            // unsigned, so -1 prints ff.
            formatter.format("%02x", value);
        }

        return formatter.toString();
    }

    public static Boolean verifySignature(String msg, String signatureString, PublicKey publicKey) throws UnsupportedOperationException {

        try {
            Signature sign = Signature.getInstance("SHA256WithRSA");
            sign.initVerify(publicKey);

            sign.update(msg.getBytes());

            // The signature is Base64 without line breaks; the message bytes use the platform
            // default charset.
            byte[] signature = Base64.decode(signatureString, Base64.NO_WRAP);

            // A well-formed but non-matching signature returns false; only setup or decoding
            // failures throw.
            return sign.verify(signature);

        } catch (Exception e) {
            throw new UnsupportedOperationException("Could not verify signature");
        }
    }
}
