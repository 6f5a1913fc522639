/*
 * Computes SHA-256 digests and HMAC-SHA256 tags of strings and renders both as lowercase hex, so
 * each result is 64 characters. Checked exceptions are turned into RuntimeException.
 */
package com.beltetec.tmcapp.Utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {


    public static String generateSha256(String yourString) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");

            // The input is hashed as UTF-8 bytes.
            byte[] hash = digest.digest(yourString.getBytes("UTF-8"));

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                // Masking yields 0 to 255. toHexString drops a leading zero, so byte 0x0A gives
                // "a", and the next line pads it to "0a".
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String generateHmac256(String message, String key) {
        try {
            // The key and message use the platform default charset, unlike the UTF-8 in
            // generateSha256. Any failure ends in the fixed RuntimeException below, without a
            // cause.
            return bytesToHex(hmac("HmacSHA256", key.getBytes(), message.getBytes()));
        } catch (Exception e) {

        }

        throw new RuntimeException("Hmac + e");
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        // The Mac is keyed using the same algorithm name it was created with.
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(message);
    }

    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // For example, byte -1 gives v = 255, whose high and low nibbles are both 15, so the
            // output is "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
