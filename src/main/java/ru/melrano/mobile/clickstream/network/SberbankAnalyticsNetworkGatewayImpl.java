/*
 * Turns an event bean into a request for the configured URL. Each listener sees the request first,
 * and then the request goes to the sender. The constructor registers with the sender once. Every
 * send result the sender reports is then routed to the success or failure method of the callback
 * set through setEventsSendedCallback. The pieces are linked only through that callback field,
 * which may stay null.
 */
package ru.melrano.mobile.clickstream.network;

import android.util.Log;

import java.util.List;

import ru.melrano.mobile.clickstream.boundary.RequestReadyListener;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsNetworkGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsNetworkGatewayImpl implements SberbankAnalyticsNetworkGateway {

    private static final String TAG = "ClickstreamNetwork";
    private final AnalyticsEventSender mAnalyticsEventSender;
    private String mUrl;
    private final List<RequestReadyListener> mRequestReadyListeners;

    private OnEventsSendedCallback mOnEventsSendedCallback;

    public SberbankAnalyticsNetworkGatewayImpl(SberbankAnalyticsConfigurator configurator,
                                               List<RequestReadyListener> requestReadyListeners) {
        mAnalyticsEventSender = Preconditions.checkNotNull(configurator.senderGetter());
        // The URL is read once here and never reassigned, so later configurator changes do not
        // reach requests built by this instance.
        mUrl = Preconditions.checkNotNull(configurator.ulrGetter());
        mRequestReadyListeners = Preconditions.checkNotNull(requestReadyListeners);
        // Registration happens in the constructor, so results can arrive before any callback is
        // set. The null check in the handler drops those results.
        setCallbacks();
    }

    @Override
    public void sendEventToNetwork(AnalyticsRequestBean bean) {
        SberbankAnalyticsRequest.Builder requestBuilder = new SberbankAnalyticsRequest.Builder(mUrl);
        requestBuilder.setBody(bean);
        SberbankAnalyticsRequest request = requestBuilder.build();
        // Listeners run synchronously and in list order before the send. An exception thrown by
        // one of them stops the request from being sent.
        for (RequestReadyListener listener : mRequestReadyListeners) {
            listener.requestReady(request);
        }
        mAnalyticsEventSender.sendToNetwork(request);
    }

    @Override
    public void setEventsSendedCallback(OnEventsSendedCallback eventsSendedCallback) {
        // Passing null makes later send results be ignored. A new callback replaces the old one
        // for all results that arrive afterwards.
        mOnEventsSendedCallback = eventsSendedCallback;
    }

    ///////////Private Methods

    private void setCallbacks() {
        mAnalyticsEventSender.onEventSent(networkResult -> {
            // Logs which thread delivered the result, because the handler runs wherever the sender
            // invokes it.
            Log.d(TAG, "Current thread is:" + Thread.currentThread());
            if (mOnEventsSendedCallback != null) {
                AnalyticsRequestBean requestBean = networkResult.getRequestBean();
                // For example, an HTTP 503 response makes the runnable mark the result
                // unsuccessful, so the failure method receives the bean.
                if (networkResult.wasSuccessfulSent()) {
                    mOnEventsSendedCallback.onEventsSendedSuccess(requestBean);
                } else {
                    mOnEventsSendedCallback.onEventsSendedFailure(requestBean);
                }
            }
        });
    }


}
