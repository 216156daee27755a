/*
 * Copies an AnalyticsData into a new row entity and copies rows back, field for field across the
 * eleven event fields. The property list becomes a key-sorted map on the way in and a list in key
 * order on the way out. reverse also sets syntheticId from the row's own id.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;

/**
 * Переводит {@link AnalyticsData} в строку таблицы sba_data и обратно.
 */
public class SberbankAnalyticsDataDBEntityConverter {

    public SberbankAnalyticsDataDBEntity convert(AnalyticsData data) {
        SberbankAnalyticsDataDBEntity entity = new SberbankAnalyticsDataDBEntity();
        entity.setEventCategory(data.getEventCategory());
        entity.setEventAction(data.getEventAction());
        entity.setEventType(data.getEventType());
        entity.setValue(data.getValue());
        entity.setTimeStamp(data.getTimeStamp());
        entity.setGeoLatitude(data.getGeoLatitude());
        entity.setGeoLongitude(data.getGeoLongitude());
        entity.setCellularProvider(data.getCellularProvider());
        entity.setBatteryLevel(data.getBatteryLevel());
        entity.setConnectionType(data.getConnectionType());
        entity.setInternalIP(data.getInternalIP());
        // A null list leaves propertiesMap unset, and reverse then gives back a null list.
        if (data.getProperties() != null) {
            SortedMap<String, String> properties = new TreeMap<>();
            for (AnalyticsProperty property : data.getProperties()) {
                // Duplicate keys keep the last value and the TreeMap sorts by key:
                // [(b,1),(a,2),(b,3)] is stored as {a=2, b=3}.
                properties.put(property.getKey(), property.getValue());
            }
            entity.setPropertiesMap(properties);
        }
        return entity;
    }

    /**
     * @return события, чей syntheticId - идентификатор строки в БД.
     */
    public List<AnalyticsData> reverseList(List<SberbankAnalyticsDataDBEntity> entities) {
        return CollectionUtils.transform(entities, this::reverse);
    }

    private AnalyticsData reverse(SberbankAnalyticsDataDBEntity entity) {
        // Stays null when the row has no map; an empty map gives an empty list.
        List<AnalyticsProperty> properties = null;
        if (entity.getPropertiesMap() != null) {
            properties = new ArrayList<>();
            for (Map.Entry<String, String> entry : entity.getPropertiesMap().entrySet()) {
                properties.add(new AnalyticsProperty(entry.getKey(), entry.getValue()));
            }
        }
        AnalyticsData data = new AnalyticsData(
                entity.getEventCategory(),
                entity.getEventAction(),
                entity.getEventType(),
                entity.getValue(),
                entity.getTimeStamp(),
                entity.getGeoLatitude(),
                entity.getGeoLongitude(),
                entity.getCellularProvider(),
                entity.getBatteryLevel(),
                entity.getConnectionType(),
                entity.getInternalIP(),
                properties);
        // The row id is not a constructor argument, so it is set afterwards.
        data.setSyntheticId(entity.getOwnId());
        return data;
    }
}
