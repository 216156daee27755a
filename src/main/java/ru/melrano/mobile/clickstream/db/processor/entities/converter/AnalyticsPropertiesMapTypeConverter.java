/*
 * Turns a sorted string map into one text value and back: convert writes an escaped key=value line
 * per entry in key order, and reverse splits the text on newlines, cuts each line at its first
 * equals sign and unescapes both halves into a TreeMap. A null map or null text maps to null.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Форма колонок meta_map, profile_map и properties_map: строка {@code key=value} на каждую пару;
 * перевод строки и обратная косая черта в ключе и значении пишутся как {@code \n} и {@code \\}.
 */
public class AnalyticsPropertiesMapTypeConverter {

    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String LINE_SEPARATOR = "\n";
    private static final char ESCAPE = '\\';

    @Nullable
    public String convert(@Nullable SortedMap<String, String> map) {
        if (map == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value goes through String.valueOf as the text null and reads back as that
            // four-letter string, not as null.
            builder.append(escape(entry.getKey())).append(KEY_VALUE_SEPARATOR)
                    .append(escape(String.valueOf(entry.getValue()))).append(LINE_SEPARATOR);
        }
        return builder.toString();
    }

    @Nullable
    public SortedMap<String, String> reverse(@Nullable String value) {
        if (value == null) {
            return null;
        }
        SortedMap<String, String> map = new TreeMap<>();
        for (String line : value.split(LINE_SEPARATOR)) {
            int separator = line.indexOf(KEY_VALUE_SEPARATOR);
            // Lines with no equals sign add nothing, so empty text gives an empty map.
            if (separator >= 0) {
                map.put(unescape(line.substring(0, separator)), unescape(line.substring(separator + 1)));
            }
        }
        return map;
    }

    private static String escape(String text) {
        // Backslashes are doubled first; replacing newlines first would then double the backslash
        // of every backslash-n pair just written.
        return text.replace("\\", "\\\\").replace(LINE_SEPARATOR, "\\n");
    }

    private static String unescape(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESCAPE && i + 1 < text.length()) {
                // A backslash before n yields a newline and before any other char yields that
                // char, so a doubled backslash becomes one; a lone backslash at the very end is
                // kept.
                c = text.charAt(++i) == 'n' ? '\n' : text.charAt(i);
            }
            builder.append(c);
        }
        return builder.toString();
    }
}
