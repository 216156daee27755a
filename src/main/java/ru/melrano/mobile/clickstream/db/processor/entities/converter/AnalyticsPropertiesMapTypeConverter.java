package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Форма колонок meta_map, profile_map и properties_map: строка {@code key=value} на каждую пару.
 */
public class AnalyticsPropertiesMapTypeConverter {

    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String LINE_SEPARATOR = "\n";

    @Nullable
    public String convert(@Nullable SortedMap<String, String> map) {
        if (map == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey()).append(KEY_VALUE_SEPARATOR).append(entry.getValue()).append(LINE_SEPARATOR);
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
            if (separator >= 0) {
                map.put(line.substring(0, separator), line.substring(separator + 1));
            }
        }
        return map;
    }
}
