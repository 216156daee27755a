/*
 * Sends a request over the network and lets a listener receive each send's result.
 */
package ru.melrano.mobile.clickstream.network;

public interface AnalyticsEventSender {

    void sendToNetwork(SberbankAnalyticsRequest request);

    void onEventSent(OnEventSentListener listener);

    public interface OnEventSentListener {
        void eventSent(ISberbankAnalyticsNetworkResult result);
    }
}
