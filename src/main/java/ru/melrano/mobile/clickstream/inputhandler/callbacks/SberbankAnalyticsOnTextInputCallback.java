package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;

/**
 * Клбек, который будет использоваться в инпут хендлер
 *
 */
public interface SberbankAnalyticsOnTextInputCallback {
	void onTextInput(AnalyticsData analyticsData);
}
