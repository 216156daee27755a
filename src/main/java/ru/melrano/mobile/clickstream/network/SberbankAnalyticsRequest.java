/*
 * Describes one outgoing network call: a target URL, a header map and a request bean as the body.
 * Instances come only from the nested Builder, which rejects a null URL, body, header key or value
 * and seeds a JSON content type. build then copies that state into a new request. Headers stay
 * mutable on the built request, and getHeadersMap returns the live map, so changes made through it
 * alter the request.
 */
package ru.melrano.mobile.clickstream.network;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsRequest {

    private final Map<String, String> mHeadersMap;
    private final String mUrl;
    private AnalyticsRequestBean mBody;


    /**
     * Private so callers must go through Builder; build sets the body and headers afterwards.
     */
    private SberbankAnalyticsRequest(String url) {
        mUrl = url;
        mHeadersMap = new HashMap<>();
    }

    public AnalyticsRequestBean getBody() {
        return mBody;
    }

    public Map<String, String> getHeadersMap() {
        return mHeadersMap;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Merges into existing headers; a duplicate key takes the new value.
     */
    public void addHeadersMap(Map<String, String> headers) {
        mHeadersMap.putAll(Preconditions.checkNotNull(headers));
    }

    public void addHeader(String key, String value) {
        mHeadersMap.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
    }

    private SberbankAnalyticsRequest setBody(AnalyticsRequestBean body) {
        mBody = body;
        return this;
    }

    public static class Builder {

        private final Map<String, String> mHeadersMap;
        private final String mUrl;
        private AnalyticsRequestBean mBody;

        public Builder(String url) {
            mUrl = Preconditions.checkNotNull(url);
            mHeadersMap = new HashMap<>();
            // Default header. A later addHeader with the same key replaces it:
            // addHeader("Content-Type", "text/plain") leaves only text/plain.
            mHeadersMap.put("Content-Type", "application/json");
        }


        public Builder setBody(AnalyticsRequestBean body) {
            mBody = Preconditions.checkNotNull(body);
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeadersMap.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            mHeadersMap.putAll(Preconditions.checkNotNull(headers));
            return this;
        }

        public SberbankAnalyticsRequest build() {
            SberbankAnalyticsRequest request = new SberbankAnalyticsRequest(mUrl);
            // Headers are copied into the request's own map with putAll, so later builder changes
            // don't reach it. A body never set on the builder stays null here.
            request.setBody(mBody)
                    .addHeadersMap(mHeadersMap);
            return request;
        }

    }

}
