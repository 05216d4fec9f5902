/*
 * Computes an MD5 digest and returns it as a 32-character lowercase hex string; the String and
 * char[] overloads both funnel into the byte[] one.
 */
package com.amap.panorama.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String string) {

        return md5(string.toCharArray());
    }

    public static String md5(char[] cs) {
        byte[] bytes = new byte[cs.length];
        for (int i = 0; i < cs.length; ++i) {
            // Each char keeps only its low 8 bits, so ASCII text hashes the same as its byte form.
            bytes[i] = (byte) cs[i];
        }
        return md5(bytes);
    }

    public static String md5(byte bytes[]) {

        String result;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(
                    "MD5");
            messageDigest.update(bytes);
            byte digest[] = messageDigest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int c = digest[i] & 0xFF;
                // Pads values below 16 with a leading zero, e.g. 0x0a becomes "0a" not "a",
                // keeping exactly two hex digits per byte.
                if (c < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(c));
            }
            result = hexString.toString();

        } catch (Exception e) {
            // When the digest cannot be made, callers get null instead of an exception.
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
