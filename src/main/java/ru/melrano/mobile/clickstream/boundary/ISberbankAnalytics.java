/*
 * Entry point for submitting analytics events: a plain send, a send for user data events, and a
 * send variant that also takes a RequestReadyListener.
 */
package ru.melrano.mobile.clickstream.boundary;

import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

public interface ISberbankAnalytics {

    void sendEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent);
    void sendUsersDataEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent);
    void sendEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent, RequestReadyListener requestReadyListener);

}
