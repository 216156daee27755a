/*
 * Tests that a string has at least one character; null gives false, and whitespace counts as
 * content.
 */
package ru.melrano.mobile.clickstream.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String string) {
        return string != null && !string.isEmpty();
    }
}
