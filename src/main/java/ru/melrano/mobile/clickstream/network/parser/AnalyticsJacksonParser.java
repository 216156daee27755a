/*
 * Writes a request bean as JSON straight into the caller's stream, reusing one ObjectMapper across
 * calls.
 */
package ru.melrano.mobile.clickstream.network.parser;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Пишет {@link AnalyticsRequestBean} в JSON: только поля, помеченные {@code @JsonProperty}.
 */
public class AnalyticsJacksonParser {

    /**
     * Visibility NONE for every accessor turns off auto-detection of fields, getters, setters and
     * creators, so only explicitly annotated members are written.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);

    public void serialize(OutputStream stream, AnalyticsRequestBean bean) {
        try {
            mObjectMapper.writeValue(stream, bean);
        } catch (IOException e) {
            // The exception is rethrown unchecked so that callers do not need to declare
            // IOException.
            throw new UncheckedIOException(e);
        }
    }
}
