/*
 * Declares how a request bean is handed to the network and where the outcome goes: the
 * OnEventsSendedCallback given to setEventsSendedCallback.
 */
package ru.melrano.mobile.clickstream.gateways;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;

public interface SberbankAnalyticsNetworkGateway {

    void sendEventToNetwork(AnalyticsRequestBean bean);

    void setEventsSendedCallback(OnEventsSendedCallback eventsSendedCallback);
}
