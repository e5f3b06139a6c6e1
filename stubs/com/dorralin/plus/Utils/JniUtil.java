/*
 * Stand-in for the program's native library (JniUtil's .so), which cannot be had. It does none of
 * that library's work: both calls hand the text back as it came, neither encrypted nor decrypted.
 */
package com.dorralin.plus.Utils;

public class JniUtil {
    public static String encode(String key, String text) {
        return text;
    }

    public static String decode(String key, String text) {
        return text;
    }
}
