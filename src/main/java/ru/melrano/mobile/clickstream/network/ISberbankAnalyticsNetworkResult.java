/*
 * Pairs a sent request bean with a mutable flag saying whether sending succeeded.
 */
package ru.melrano.mobile.clickstream.network;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public interface ISberbankAnalyticsNetworkResult {

    AnalyticsRequestBean getRequestBean();

    boolean wasSuccessfulSent();

    void setWasSuccessfulSent(boolean wasSuccessfulSent);

}
