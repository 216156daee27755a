/*
 * Receives the concrete network result once a send finishes.
 */
package ru.melrano.mobile.clickstream.network;

public interface DefaultSenderCallback {
    void onEventSentCallback(SberbankAnalyticsNetworkResult networkResult);
}
