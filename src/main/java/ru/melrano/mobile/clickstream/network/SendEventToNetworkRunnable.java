/*
 * Performs one blocking HTTP POST whose body is the request's bean serialized to JSON, then
 * reports the outcome. run wraps the body in a result object, sets its success flag from the call,
 * and passes it to the sender callback on the same thread. The URL and the headers come from the
 * request object.
 */
package ru.melrano.mobile.clickstream.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SendEventToNetworkRunnable implements Runnable {

    private static final String TAG = "AnalyticsAsyncTask";

    /**
     * Every body is sent with a UTF-8 JSON content type.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mOkHttpClient;
    private final DefaultSenderCallback mDefaultSenderCallback;
    private final AnalyticsJacksonParser mAnalyticsJacksonParser;
    private final SberbankAnalyticsRequest mRequest;

    SendEventToNetworkRunnable(OkHttpClient okHttpClient,
                               SberbankAnalyticsRequest request,
                               AnalyticsJacksonParser jacksonParser,
                               DefaultSenderCallback defaultSenderCallback) {
        mOkHttpClient = Preconditions.checkNotNull(okHttpClient);
        mRequest = Preconditions.checkNotNull(request);
        mAnalyticsJacksonParser = Preconditions.checkNotNull(jacksonParser);
        mDefaultSenderCallback = Preconditions.checkNotNull(defaultSenderCallback);
    }

    @Override
    public void run() {
        // The result carries the original body so that the callback can tell which events the
        // outcome belongs to.
        SberbankAnalyticsNetworkResult analyticsNetworkResult = new SberbankAnalyticsNetworkResult(mRequest.getBody());
        // A network IOException becomes false instead of escaping, so the callback still runs when
        // the connection fails.
        analyticsNetworkResult.setWasSuccessfulSent(okHttpConnect(mRequest));
        mDefaultSenderCallback.onEventSentCallback(analyticsNetworkResult);
    }


    private boolean okHttpConnect(SberbankAnalyticsRequest analyticsRequest) {
        boolean isSuccessful = false;
        Request okHttpRequest = createOkHttpRequest(analyticsRequest);
        // execute blocks until a response arrives. try-with-resources closes the response and
        // releases the connection without reading the body. isSuccessful is true only for status
        // 200–299, so a 404 yields false.
        try (Response response = mOkHttpClient.newCall(okHttpRequest).execute()) {
            isSuccessful = response.isSuccessful();
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null" for the log.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return isSuccessful;
    }

    private Request createOkHttpRequest(SberbankAnalyticsRequest analyticsRequest) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole payload is serialized into memory before the request is built.
        mAnalyticsJacksonParser.serialize(stream, analyticsRequest.getBody());
        RequestBody body = RequestBody.create(stream.toByteArray(), MEDIA_TYPE);
        Request.Builder requestBuilder = new Request.Builder()
                .url(analyticsRequest.getUrl())
                .post(body);
        // Each map entry is appended as its own header, in the map's iteration order.
        Set<Map.Entry<String, String>> entries = analyticsRequest.getHeadersMap().entrySet();
        for (Map.Entry<String, String> header : entries) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        return requestBuilder.build();
    }

}
