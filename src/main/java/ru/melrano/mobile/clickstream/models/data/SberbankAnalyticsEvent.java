package ru.melrano.mobile.clickstream.models.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.builders.AnalyticsDataBuilder;
import ru.melrano.mobile.clickstream.utils.StringUtils;

public class SberbankAnalyticsEvent {

	private static final String TAG = "SberbankAnalyticsEvent";
	private final AnalyticsDataBuilder mDataBuilder;

	public SberbankAnalyticsEvent(String eventAction) {
		mDataBuilder = new AnalyticsDataBuilder().setEventAction(eventAction);
	}

	public void addData(Map<String, String> dataMap) {
		if (dataMap.containsKey("value")) {
			mDataBuilder.setValue(dataMap.remove("value"));
		}
		if (dataMap.containsKey("eventType")) {
			mDataBuilder.setEventType(dataMap.remove("eventType"));
		}
		if (dataMap.containsKey("eventCategory")) {
			mDataBuilder.setEventCategory(dataMap.remove("eventCategory"));
		}
		if (dataMap.containsKey("geoLatitude")) {
			mDataBuilder.setGeoLatitude(dataMap.remove("geoLatitude"));
		}
		if (dataMap.containsKey("geoLongitude")) {
			mDataBuilder.setGeoLongitude(dataMap.remove("geoLongitude"));
		}
		if (dataMap.containsKey("cellularProvider")) {
			mDataBuilder.setCellularProvider(dataMap.remove("cellularProvider"));
		}
		if (dataMap.containsKey("batteryLevel")) {
			mDataBuilder.setBatteryLevel(dataMap.remove("batteryLevel"));
		}
		if (dataMap.containsKey("connectionType")) {
			mDataBuilder.setConnectionType(dataMap.remove("connectionType"));
		}
		if (dataMap.containsKey("internalIP")) {
			mDataBuilder.setInternalIp(dataMap.remove("internalIP"));
		}
		mDataBuilder.addProperties(propertiesFromMap(dataMap));
	}

	/**
	 * Возвращает объект {@link AnalyticsData}.
	 */
	public AnalyticsData getData() {
		return mDataBuilder.build();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SberbankAnalyticsEvent that = (SberbankAnalyticsEvent) o;
		return mDataBuilder != null && that.mDataBuilder != null ? mDataBuilder.build().equals(that.mDataBuilder.build()) : mDataBuilder == null && that.mDataBuilder == null;
	}

	@Override
	public int hashCode() {
		if (mDataBuilder == null) {
			return 0;
		}
		// без timeStamp: build() берет его из текущего времени
		AnalyticsData data = mDataBuilder.build();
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
			if (StringUtils.isNotEmpty(entry.getKey())) {
				String value = "";
				if (entry.getValue() != null) {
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
