/*
 * Supplies the default event sender: each createEventSender call builds a new OkHttp sender with
 * its own OkHttpClient and a fresh Jackson JSON parser.
 */
package ru.melrano.mobile.clickstream.factory;

import okhttp3.OkHttpClient;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.OkHttpAnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;

public class DefaultNetworkFactory implements NetworkFactory {

    @Override
    public AnalyticsEventSender createEventSender() {
        return new OkHttpAnalyticsEventSender(new OkHttpClient(), new AnalyticsJacksonParser());
    }
}
