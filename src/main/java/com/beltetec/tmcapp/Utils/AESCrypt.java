/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. There are two pairs of methods. encrypt and decrypt use the key string's own bytes
 * as the AES key, the default charset for text, and the bytes of initVector as the IV.
 * encryptWith64 and decryptWith64 take a Base64 key, use the decoded initVectorBase64 as the IV,
 * and use UTF-8 for text. Every call builds a new Cipher through getCipher or getCipher64, so
 * calls share no cipher state.
 */
package com.beltetec.tmcapp.Utils;

import org.apache.commons.codec.binary.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private static final String TAG = "com.beltetec.tmcapp.Utils.AESCrypt";

    private static final String initVector = "jWEeh34nZaHRENv6";
    private static final String initVectorBase64 = "aldFZWgzNG5aYUhSRU52Ng==";
    /**
     * Both cipher builders use this transformation, and CBC needs exactly a 16-byte IV at init.
     */
    private static final String CIPHER_MODE = "AES/CBC/PKCS5Padding";

    /**
     * Encrypts the plaintext using the key
     * returns base64 encoded string
     */
    public static String encrypt(String value, String key) throws Exception {

        // encryptInternal rejects null or empty input, so empty plaintext gives an exception
        // rather than ciphertext.
        byte[] bytes = encryptInternal(value, key);

        return Base64.encodeBase64String(bytes);
    }

    /**
     * Decrypt the ciphertext using the key
     */

    public static String decrypt(String value, String key) throws Exception {

        byte[] decryptedBytes = decryptInternal(value, key);

        // Decodes with the platform default charset, matching the value.getBytes() that
        // encryptInternal uses.
        return new String(decryptedBytes);
    }

    /**
     * Internal encrypt method
     */
    private static byte[] encryptInternal(String value, String key) throws Exception {

        if (value == null || value.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] encrypted = null;

        try {

            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);

            encrypted = cipher.doFinal(value.getBytes());

        } catch (Exception e) {

            // Any failure is rethrown as a plain Exception carrying only "[encrypt] " plus the
            // message, and the original cause is dropped. This includes a key of the wrong length
            // or a missing algorithm.
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    /**
     * Internal decrypt method
     */
    private static byte[] decryptInternal(String value, String key) throws Exception {

        if (value == null || value.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try {

            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);

            // Base64 is decoded before doFinal, so ciphertext made with a different key or IV
            // usually fails on padding here and surfaces as "[decrypt] ...".
            decrypted = cipher.doFinal(Base64.decodeBase64(value));

        } catch (Exception e) {

            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    /**
     * returns cipher instance
     */
    private static Cipher getCipher(int mode, String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);

        // The IV is the constant's default-charset bytes, and init accepts them only if they
        // number exactly 16.
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes());

        // The key string's bytes are used unchanged, and AES accepts only 16, 24 or 32 bytes. A
        // 16-character ASCII key gives AES-128, while a 20-character key makes init throw
        // InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(mode, skeySpec, iv);

        return cipher;
    }

    public static String decryptWith64(String value, String key) {
        try {
            byte[] decrypted = Base64.decodeBase64(value);

            Cipher cipher = getCipher64(Cipher.DECRYPT_MODE, key);

            // Unlike decrypt, the plaintext is read as UTF-8, and failures become a
            // RuntimeException that keeps the original cause.
            return new String(cipher.doFinal(decrypted), "UTF-8");

        } catch (Exception ex) {
            throw new RuntimeException("This should not happen in production.", ex);
        }
    }

    public static String encryptWith64(String value, String key) {
        try {
            Cipher cipher = getCipher64(Cipher.ENCRYPT_MODE, key);

            // The plaintext is encoded as UTF-8 so the text round-trips with decryptWith64 on any
            // device charset.
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));

            return Base64.encodeBase64String(encrypted);

        } catch (Exception ex) {
            throw new RuntimeException("This should not happen in production.", ex);
        }
    }

    /**
     * returns cipher instance; the key is base64 encoded
     */
    private static Cipher getCipher64(int mode, String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        // The IV comes from decoding the Base64 constant, and the decoded bytes must number 16.
        IvParameterSpec iv = new IvParameterSpec(Base64.decodeBase64(initVectorBase64));

        // The key arrives Base64-encoded. For example, a 44-character string ending in one '='
        // decodes to 32 bytes, which selects AES-256.
        SecretKeySpec skeySpec = new SecretKeySpec(Base64.decodeBase64(key), "AES");

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);

        cipher.init(mode, skeySpec, iv);

        return cipher;
    }
}
