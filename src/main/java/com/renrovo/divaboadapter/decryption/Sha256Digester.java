/*
 * Hashes a UTF-8 string with SHA-256 and returns slices of the 32-byte digest as raw bytes or
 * lowercase hex. Each public method first runs computeSha256, which stores the bytes and the
 * zero-padded hex in shared fields, then slices those fields. Two hex characters stand for one
 * byte, so first16Bytes matches first32Hex, first20Bytes matches first40Hex and lastHalfBytes
 * matches lastHalfHex.
 */
package com.renrovo.divaboadapter.decryption;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public class Sha256Digester {
    byte[] digestBytes;
    String hexDigest = "";

    /**
     * Any failure here, including a missing SHA-256 algorithm, is rethrown as a RuntimeException
     * with no message or cause.
     */
    private String computeSha256(String stringToDigest) {
        try {
            digestBytes = MessageDigest.getInstance("SHA-256").digest(stringToDigest.getBytes(StandardCharsets.UTF_8));
            hexDigest = new BigInteger(1, digestBytes).toString(16);
            // Keep leading zeros so the hex digest always has 64 characters
            while (hexDigest.length() < 64) {
                hexDigest = "0" + hexDigest;
            }
            return hexDigest;
        }
        catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public byte[] lastHalfBytes(String stringToDigest) {
        if (stringToDigest == null) return null;
        computeSha256(stringToDigest);
        return Arrays.copyOfRange(digestBytes,16, 32);
    }

    public byte[] first20Bytes(String stringToDigest) {
        if (stringToDigest == null) return null;
        computeSha256(stringToDigest);
        return Arrays.copyOfRange(digestBytes,0, 20);
    }

    public byte[] first16Bytes(String stringToDigest) {
        if (stringToDigest == null) return null;
        computeSha256(stringToDigest);
        return Arrays.copyOfRange(digestBytes,0, 16);
    }

    public String lastHalfHex(String stringToDigest) {
        // A null input skips hashing and returns the hex from the previous call, or the empty
        // string if there was none.
        if (stringToDigest == null) return hexDigest;
        computeSha256(stringToDigest);
        return hexDigest.substring(32, 64);
    }

    public String first40Hex(String stringToDigest) {
        if (stringToDigest == null) return hexDigest;
        computeSha256(stringToDigest);
        return hexDigest.substring(0, 40);
    }

    public String first32Hex(String stringToDigest) {
        if (stringToDigest == null) return hexDigest;
        computeSha256(stringToDigest);
        return hexDigest.substring(0, 32);
    }

    /**
     * Two hex characters make one byte, high nibble first, so "1f" gives 0x1F; an odd-length
     * string throws at charAt(i+1).
     */
    public byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }
}
