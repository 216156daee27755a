/*
 * Checks that the database converters lose nothing on the way back. A sorted string map goes
 * through its column form and back unchanged, and so do an empty map and null. Entities are
 * converted back to AnalyticsData with each row's own id copied into the synthetic id, in list
 * order.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;

public class ConvertersTest {

    @Test
    public void propertiesMapColumnFormRoundTrips() {
        AnalyticsPropertiesMapTypeConverter converter = new AnalyticsPropertiesMapTypeConverter();
        SortedMap<String, String> map = new TreeMap<>();
        map.put("screen", "main menu");
        map.put("date", "2026-12-10");
        map.put("город", "Москва");
        map.put("formula", "a=b");
        map.put("empty", "");

        // The values cover non-ASCII text, an '=' sign and an empty string, the cases a delimited
        // text form could mangle. Each must come back exactly.
        assertEquals(map, converter.reverse(converter.convert(map)));
        // An empty map must come back empty rather than null, while null stays null, so the two
        // cases stay distinct.
        assertEquals(new TreeMap<>(), converter.reverse(converter.convert(new TreeMap<>())));
        assertNull(converter.reverse(converter.convert(null)));
    }

    @Test
    public void dataConverterKeepsFieldsAndGivesRowIdsAsSyntheticIds() {
        SberbankAnalyticsDataDBEntityConverter converter = new SberbankAnalyticsDataDBEntityConverter();
        AnalyticsData data = new AnalyticsData("category", "action", "type", "value", "2026-12-10T12:00:00.000Z",
                "55.7", "37.6", "provider", "80", "wifi", "10.0.0.2",
                List.of(new AnalyticsProperty("a", "1"), new AnalyticsProperty("b", "2")));
        SberbankAnalyticsDataDBEntity first = converter.convert(data);
        // Own ids are set by hand. reverseList is expected to copy each one into the restored
        // item's synthetic id: first gives 7, second gives 9.
        first.setOwnId(7);
        // The two-argument constructor carries no properties, and the null must survive the round
        // trip rather than turn into an empty list.
        SberbankAnalyticsDataDBEntity second = converter.convert(new AnalyticsData(null, "plain"));
        second.setOwnId(9);

        List<AnalyticsData> restored = converter.reverseList(List.of(first, second));

        assertEquals(7, restored.get(0).getSyntheticId());
        assertEquals(9, restored.get(1).getSyntheticId());
        // The restored item is expected to equal the input even though it now carries id 7.
        assertEquals(data, restored.get(0));
        assertNull(restored.get(1).getProperties());
    }
}
