/*
 * Checks how addData splits a map. Known keys fill AnalyticsData's named fields and the rest
 * become properties. The action comes from the constructor. In property values '=' becomes '-',
 * and "\r\n" and "\n" each become a single space, so "a=b\r\nc\nd" turns into "a-b c d". The entry
 * with an empty key is dropped, so only the "query" property is left.
 */
package ru.melrano.mobile.clickstream.models.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SberbankAnalyticsEventTest {

    @Test
    public void addDataPutsKnownKeysToFieldsAndTheRestToCleanProperties() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("value", "v");
        dataMap.put("eventType", "type");
        dataMap.put("eventCategory", "category");
        dataMap.put("geoLatitude", "55.7");
        dataMap.put("geoLongitude", "37.6");
        dataMap.put("cellularProvider", "provider");
        dataMap.put("batteryLevel", "80");
        dataMap.put("connectionType", "wifi");
        dataMap.put("internalIP", "10.0.0.2");
        dataMap.put("query", "a=b\r\nc\nd");
        dataMap.put("", "dropped");
        SberbankAnalyticsEvent event = new SberbankAnalyticsEvent("search");

        event.addData(dataMap);
        AnalyticsData data = event.getData();

        assertEquals("search", data.getEventAction());
        assertEquals("v", data.getValue());
        assertEquals("type", data.getEventType());
        assertEquals("category", data.getEventCategory());
        assertEquals("55.7", data.getGeoLatitude());
        assertEquals("37.6", data.getGeoLongitude());
        assertEquals("provider", data.getCellularProvider());
        assertEquals("80", data.getBatteryLevel());
        assertEquals("wifi", data.getConnectionType());
        assertEquals("10.0.0.2", data.getInternalIP());
        assertEquals(List.of(new AnalyticsProperty("query", "a-b c d")), data.getProperties());
    }
}
