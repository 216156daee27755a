/*
 * Test helpers for MockWebServer: take waits for the next request and parses its body as JSON, and
 * actions lists the eventAction of each element of the body's data array, in order.
 */
package ru.melrano.mobile.clickstream;

import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Reads the JSON batches that reached MockWebServer.
 */
public final class ServerBodies {

    private ServerBodies() {
    }

    public static JsonNode take(MockWebServer server) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // A null request means nothing arrived within five seconds; this fails with a message
        // rather than a NullPointerException.
        assertNotNull("no request reached the server", request);
        return new ObjectMapper().readTree(request.getBody().readUtf8());
    }

    public static List<String> actions(JsonNode body) {
        List<String> actions = new ArrayList<>();
        for (JsonNode data : body.get("data")) {
            actions.add(data.get("eventAction").asText());
        }
        return actions;
    }
}
