/*
 * Receives the outcome of sending a request bean; each method is given the bean involved.
 */
package ru.melrano.mobile.clickstream.network.callbacks;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public interface OnEventsSendedCallback {

    void onEventsSendedSuccess(AnalyticsRequestBean analyticsRequestBean);

    void onEventsSendedFailure(AnalyticsRequestBean analyticsRequestBean);
}
