/*
 * Queues each request for one background worker, which runs it with the OkHttp client and the JSON
 * serializer, and passes results to a registered listener. sendToNetwork wraps the client,
 * request, serializer and the inner callback in a runnable and hands it to a single-thread
 * executor. The inner callback reads the listener field only when a result arrives, so a listener
 * registered after a send was queued can still see that send's result.
 */
package ru.melrano.mobile.clickstream.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class OkHttpAnalyticsEventSender implements AnalyticsEventSender {

    private static final String THREAD_NAME = "Clickstream Network Worker";
    private final OkHttpClient mOkHttpClient;
    private final ExecutorService mSendExecutor;
    private OnEventSentListener mOnEventSentListener;
    private final AnalyticsJacksonParser mSerializer;
    private DefaultSenderCallback mSenderCallback = new SenderCallback();

    public OkHttpAnalyticsEventSender(OkHttpClient okHttpClient,
                                      AnalyticsJacksonParser serializer) {
        mOkHttpClient = Preconditions.checkNotNull(okHttpClient);
        mSerializer = Preconditions.checkNotNull(serializer);
        // One named thread, so queued sends never overlap and run in the order sendToNetwork was
        // called.
        mSendExecutor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, THREAD_NAME));
    }

    @Override
    public void sendToNetwork(SberbankAnalyticsRequest request) {
        mSendExecutor.execute(new SendEventToNetworkRunnable(
                mOkHttpClient,
                request,
                mSerializer,
                mSenderCallback));
    }

    @Override
    public void onEventSent(OnEventSentListener listener) {
        // Replaces any earlier listener; only the latest one receives results from then on.
        mOnEventSentListener = Preconditions.checkNotNull(listener);
    }

    private class SenderCallback implements DefaultSenderCallback {

        @Override
        public void onEventSentCallback(SberbankAnalyticsNetworkResult networkResult) {
            // With no listener registered yet, the result is dropped rather than kept for later.
            if (mOnEventSentListener != null) {
                mOnEventSentListener.eventSent(networkResult);
            }
        }
    }
}
