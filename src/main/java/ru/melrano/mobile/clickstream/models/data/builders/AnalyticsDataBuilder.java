/*
 * Collects event fields and key-value properties through chained setters, each of which returns
 * the same builder, then build() turns them into an AnalyticsData stamped with the current time as
 * formatted by AnalyticsTimeFormatUtils. Nothing is reset after build(), so a second call reuses
 * the same values and property list with a fresh timestamp.
 */
package ru.melrano.mobile.clickstream.models.data.builders;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

public class AnalyticsDataBuilder {
	private final static String TAG = "AnalyticsDataBuilder";

	// Обязательное поле.
	private String mEventAction;
	private String mEventCategory;
	private String mValue;
	private String mEventType;
	private String mGeoLatitude;
	private String mGeoLongitude;
	private String mCellularProvider;
	private String mBatteryLevel;
	private String mConnectionType;
	private String mInternalIp;
	private final List<AnalyticsProperty> mAnalyticsProperties = new ArrayList<>();

	/**
	 * This is the only setter that routes its value through Preconditions.checkNotNull; the others
	 * accept null, and any field never set reaches AnalyticsData as null.
	 */
	public AnalyticsDataBuilder setEventAction(String eventAction) {
		mEventAction = Preconditions.checkNotNull(eventAction);
		return this;
	}

	public AnalyticsDataBuilder setEventCategory(String eventCategory) {
		mEventCategory = eventCategory;
		return this;
	}

	public AnalyticsDataBuilder setValue(String value) {
		mValue = value;
		return this;
	}

	public AnalyticsDataBuilder setEventType(String eventType){
		mEventType=eventType;
		return this;
	}

	public AnalyticsDataBuilder setGeoLatitude(String geoLatitude){
		mGeoLatitude=geoLatitude;
		return this;
	}

	public AnalyticsDataBuilder setGeoLongitude(String geoLongitude){
		mGeoLongitude=geoLongitude;
		return this;
	}

	public AnalyticsDataBuilder setCellularProvider(String cellularProvider){
		mCellularProvider=cellularProvider;
		return this;
	}

	public AnalyticsDataBuilder setBatteryLevel(String batteryLevel){
		mBatteryLevel = batteryLevel;
		return this;
	}

	public AnalyticsDataBuilder setConnectionType(String connectionType){
		mConnectionType = connectionType;
		return this;
	}

	public AnalyticsDataBuilder setInternalIp(String internalIp){
		mInternalIp = internalIp;
		return this;
	}

	/**
	 * A property whose key fails StringUtils.isNotEmpty is dropped and only logged at debug level,
	 * so the caller gets no error. The value is not checked, and repeated keys are kept as
	 * separate entries.
	 */
	public AnalyticsDataBuilder addProperty(String key, String value) {
		if (StringUtils.isNotEmpty(key)) {
			mAnalyticsProperties.add(new AnalyticsProperty(key, value));
		} else {
			Log.d(TAG, "Попытка добавить property с пустым key");
		}
		return this;
	}

	/**
	 * Unlike addProperty, entries are appended without any key check, so properties with empty
	 * keys can enter the list this way.
	 */
	public AnalyticsDataBuilder addProperties(List<AnalyticsProperty> properties) {
		mAnalyticsProperties.addAll(properties);
		return this;
	}

	/**
	 * An empty property list is passed to AnalyticsData as null rather than as an empty list;
	 * otherwise the builder's own list is handed over. The timestamp reflects when build() runs,
	 * not when the setters were called.
	 */
	public AnalyticsData build() {
		if (mAnalyticsProperties.isEmpty()) {
			return new AnalyticsData(
					mEventCategory,
					mEventAction,
					mEventType,
					mValue,
					AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()),
					mGeoLatitude,
					mGeoLongitude,
					mCellularProvider,
					mBatteryLevel,
					mConnectionType,
					mInternalIp,
					null);
		}
			return new AnalyticsData(
					mEventCategory,
					mEventAction,
					mEventType,
					mValue,
					AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()),
					mGeoLatitude,
					mGeoLongitude,
					mCellularProvider,
					mBatteryLevel,
					mConnectionType,
					mInternalIp,
					mAnalyticsProperties);
	}
}
