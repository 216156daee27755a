/*
 * Callback notified when a request bean is ready to send, fresh or stored.
 */
package ru.melrano.mobile.clickstream.models.data.callbacks;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public interface ReadyToSendToNetworkCallback {

    void readyToSend(AnalyticsRequestBean bean);

    void readyToSendStoredBean(AnalyticsRequestBean bean);

}
