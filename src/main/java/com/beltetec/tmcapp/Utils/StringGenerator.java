/*
 * Builds 21-character strings, each character picked uniformly by SecureRandom from the 62 letters
 * and digits; one instance reuses its SecureRandom for every call.
 */
package com.beltetec.tmcapp.Utils;

import java.security.SecureRandom;

/**
 * Random alphanumeric tokens, such as the first msgtoken of a hello.
 */
public class StringGenerator {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int LENGTH = 21;
    private final SecureRandom random = new SecureRandom();

    public String nextString() {
        char[] buf = new char[LENGTH];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
        }
        return new String(buf);
    }
}
