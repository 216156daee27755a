/*
 * Single-method callback that receives a SberbankAnalyticsRequest.
 */
package ru.melrano.mobile.clickstream.boundary;

import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;

public interface RequestReadyListener {
    void requestReady(SberbankAnalyticsRequest analyticsRequest);
}
