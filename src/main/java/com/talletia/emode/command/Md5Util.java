/*
 * Turns a string into a 16-character upper-case hex key: it encodes the string as UTF-8, takes the
 * MD5 digest, writes two hex digits per byte and keeps only the middle half.
 */
package com.talletia.emode.command;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashes a dialed code into the form Command's values are written in: the middle 16 of the 32
 * upper-case hex digits of its MD5.
 */
public class Md5Util {

    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so every byte prints as
                // exactly two digits; a byte of -1 becomes FF.
                hex.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            // The 16-byte digest gives 32 digits, and indices 8 up to 24 keep digits 9 through 24,
            // which are digest bytes 4 through 11.
            return hex.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice; it is
            // rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
