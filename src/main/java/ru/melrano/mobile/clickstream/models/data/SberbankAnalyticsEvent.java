/*
 * Builds one AnalyticsData for a fixed event action. addData routes recognised keys from a string
 * map into dedicated builder fields and turns all remaining entries into properties after cleaning
 * their values. getData, equals, hashCode and toString all call build() afresh, so their results
 * reflect the current time that build() stamps.
 */
package ru.melrano.mobile.clickstream.models.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.SberbankAnalyticsConstants;
import ru.melrano.mobile.clickstream.models.data.builders.AnalyticsDataBuilder;
import ru.melrano.mobile.clickstream.utils.StringUtils;

public class SberbankAnalyticsEvent {

	private static final String TAG = "SberbankAnalyticsEvent";
	private final AnalyticsDataBuilder mDataBuilder;

	public SberbankAnalyticsEvent(String eventAction) {
		mDataBuilder = new AnalyticsDataBuilder().setEventAction(eventAction);
	}

	/**
	 * Removes each recognised key from the caller's map, so the map must support remove and is
	 * changed afterwards; {value=5, color=red} sets value to "5" and leaves color=red as a
	 * property.
	 */
	public void addData(Map<String, String> dataMap) {
		if (dataMap.containsKey(SberbankAnalyticsConstants.VALUE)) {
			mDataBuilder.setValue(dataMap.remove(SberbankAnalyticsConstants.VALUE));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.EVENT_TYPE)) {
			mDataBuilder.setEventType(dataMap.remove(SberbankAnalyticsConstants.EVENT_TYPE));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.EVENT_CATEGORY)) {
			mDataBuilder.setEventCategory(dataMap.remove(SberbankAnalyticsConstants.EVENT_CATEGORY));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.GEO_LATITUDE)) {
			mDataBuilder.setGeoLatitude(dataMap.remove(SberbankAnalyticsConstants.GEO_LATITUDE));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.GEO_LONGITUDE)) {
			mDataBuilder.setGeoLongitude(dataMap.remove(SberbankAnalyticsConstants.GEO_LONGITUDE));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.CELLULAR_PROVIDER)) {
			mDataBuilder.setCellularProvider(dataMap.remove(SberbankAnalyticsConstants.CELLULAR_PROVIDER));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.BATTERY_LEVEL)) {
			mDataBuilder.setBatteryLevel(dataMap.remove(SberbankAnalyticsConstants.BATTERY_LEVEL));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.CONNECTION_TYPE)) {
			mDataBuilder.setConnectionType(dataMap.remove(SberbankAnalyticsConstants.CONNECTION_TYPE));
		}
		if (dataMap.containsKey(SberbankAnalyticsConstants.INTERNAL_IP)) {
			mDataBuilder.setInternalIp(dataMap.remove(SberbankAnalyticsConstants.INTERNAL_IP));
		}
		// Runs after the removals, so recognised keys are not repeated as properties.
		mDataBuilder.addProperties(propertiesFromMap(dataMap));
	}

	/**
	 * Возвращает объект {@link AnalyticsData}.
	 */
	public AnalyticsData getData() {
		// Builds a new object on every call; per the note in hashCode, build() stamps the current
		// time, so two calls can differ in timestamp.
		return mDataBuilder.build();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SberbankAnalyticsEvent that = (SberbankAnalyticsEvent) o;
		// Equality is delegated to the equals of two freshly built AnalyticsData objects.
		return mDataBuilder != null && that.mDataBuilder != null ? mDataBuilder.build().equals(that.mDataBuilder.build()) : mDataBuilder == null && that.mDataBuilder == null;
	}

	@Override
	public int hashCode() {
		if (mDataBuilder == null) {
			return 0;
		}
		// без timeStamp: build() берет его из текущего времени
		AnalyticsData data = mDataBuilder.build();
		// Hashes only category, action, type, value and properties; geo, battery, connection,
		// provider and IP fields do not affect it.
		return Arrays.hashCode(new Object[]{data.getEventCategory(), data.getEventAction(), data.getEventType(),
				data.getValue(), data.getProperties()});
	}

	@Override
	public String toString() {
		return "SberbankAnalyticsEvent{" +
				"mDataBuilder=" + mDataBuilder.build() +
				'}';
	}

	private List<AnalyticsProperty> propertiesFromMap(Map<String, String> properties) {
		List<AnalyticsProperty> analyticsProperties = new ArrayList<>();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			// Entries with an empty key are dropped with a debug log instead of becoming
			// properties; a null value becomes an empty string.
			if (StringUtils.isNotEmpty(entry.getKey())) {
				String value = "";
				if (entry.getValue() != null) {
					// '=' becomes '-' and each line break becomes one space; \r\n is tried first,
					// so "a=b\r\nc" becomes "a-b c" with a single space.
					value = entry.getValue().replace('=', '-').replaceAll("\\r\\n|\\r|\\n", " ");
				}
				analyticsProperties.add(new AnalyticsProperty(entry.getKey(), value));
			} else {
				Log.d(TAG, "Попытка добавить property с пустым key");
			}
		}
		return analyticsProperties;
	}
}
