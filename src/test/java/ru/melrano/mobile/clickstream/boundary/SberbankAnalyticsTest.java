/*
 * Exercises the public builder and send API end to end. Each test gets a new MockWebServer that
 * answers every request with an empty 200, builds its own analytics instance, and reads the JSON
 * bodies back with timeouts. Timer flushes are driven by advancing the Robolectric main looper, so
 * no test waits for the real delay. The tests cover batching, timer flushes, immediate user-data
 * sends, per-request modifiers and listeners, flushes on a meta or profile change, configurator
 * settings and a custom sender.
 */
package ru.melrano.mobile.clickstream.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melrano.mobile.clickstream.ServerBodies.actions;
import static ru.melrano.mobile.clickstream.ServerBodies.take;

import android.content.Context;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfiguratorManager;
import ru.melrano.mobile.clickstream.factory.DefaultNetworkFactory;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;

/**
 * Jobs of the analytics with the database off, against MockWebServer as the clickstream server.
 */
@RunWith(RobolectricTestRunner.class)
public class SberbankAnalyticsTest {

    private final ObjectMapper mMapper = new ObjectMapper();
    /**
     * JUnit makes a new test object per test, so each test starts with fresh collectors.
     */
    private final AnalyticsMetaCollector mMeta = new AnalyticsMetaCollector();
    private final AnalyticsProfileCollector mProfile = new AnalyticsProfileCollector();
    private final Context mContext = RuntimeEnvironment.getApplication();
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        // A dispatcher answers any number of requests, unlike enqueued responses, so tests need
        // not count their sends.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void builderNeedsCollectorsAndRefusesNulls() {
        SberbankAnalytics.Builder builder = new SberbankAnalytics.Builder(mContext);
        assertThrows(NullPointerException.class, builder::build);
        assertThrows(NullPointerException.class, () -> builder.setCustomUrl(null));
        assertThrows(NullPointerException.class, () -> builder.addListener(null));

        // The earlier failed build left the builder usable: the same builder succeeds once
        // collectors and a URL are set.
        assertNotNull(builder.setAnalyticsMetaCollector(mMeta, mProfile).setCustomUrl(url()).build());
    }

    @Test
    public void chunkOfEventsIsPostedAsOneJsonBatch() throws Exception {
        ISberbankAnalytics analytics = build();
        mMeta.update(Map.of("appVersion", "1.4.1"));
        mProfile.update(Map.of("userId", "42"));
        // No looper time passes before takeRequest, so ten sends must trigger a batch on their
        // own.
        for (int i = 0; i < 10; i++) {
            SberbankAnalyticsEvent event = new SberbankAnalyticsEvent("tap " + i);
            event.addData(new HashMap<>(Map.of("eventCategory", "main", "screen", "home")));
            analytics.sendEvent(event);
        }

        RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // meta carries the collector values plus a timeStamp, profile carries the collector
        // values, and data holds one element per event in send order.
        JsonNode body = mMapper.readTree(request.getBody().readUtf8());
        assertEquals("1.4.1", body.get("meta").get("appVersion").asText());
        assertNotNull(body.get("meta").get("timeStamp"));
        assertEquals("42", body.get("profile").get("userId").asText());
        assertEquals(10, body.get("data").size());
        // The test expects eventCategory as a field of the event and screen as its first property
        // pair.
        JsonNode first = body.get("data").get(0);
        assertEquals("tap 0", first.get("eventAction").asText());
        assertEquals("main", first.get("eventCategory").asText());
        assertEquals("screen", first.get("properties").get(0).get("key").asText());
        assertEquals("home", first.get("properties").get(0).get("value").asText());
        assertEquals("tap 9", body.get("data").get(9).get("eventAction").asText());
    }

    @Test
    public void timerSendsPendingEventsAfterItsDelay() throws Exception {
        ISberbankAnalytics analytics = build();
        analytics.sendEvent(new SberbankAnalyticsEvent("a"));
        // The two-argument form accepts null as its second argument and then behaves like the
        // one-argument form.
        analytics.sendEvent(new SberbankAnalyticsEvent("b"), null);
        // Two pending events and no looper progress: nothing may reach the server within 200 ms.
        assertNull(mServer.takeRequest(200, TimeUnit.MILLISECONDS));

        // Ten seconds of looper time let the timer fire; both events leave in one body, in send
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of("a", "b"), actions(take(mServer)));
    }

    @Test
    public void usersDataEventIsSentAtOnceWithPendingEvents() throws Exception {
        ISberbankAnalytics analytics = build();
        analytics.sendEvent(new SberbankAnalyticsEvent("pending"));
        // The user-data event goes out at once and takes the pending event with it, in one body,
        // pending first.
        analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("user data"));

        assertEquals(List.of("pending", "user data"), actions(take(mServer)));
    }

    @Test
    public void requestReadyListenersSeeRequestsBeforeTheyAreSent() throws Exception {
        List<SberbankAnalyticsRequest> ready = new ArrayList<>();
        ISberbankAnalytics analytics = new SberbankAnalytics.Builder(mContext)
                .setAnalyticsMetaCollector(mMeta, mProfile)
                .setCustomUrl(url())
                .addListener(ready::add)
                .build();

        // The lambda edits the request that carries a; that request leaves when the user-data
        // event b flushes it.
        analytics.sendEvent(new SberbankAnalyticsEvent("a"), request -> request.addHeader("X-Event", "a"));
        analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("b"));
        assertEquals("a", mServer.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Event"));

        // The request for c alone has no X-Event header, so the modifier touched one request only.
        analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("c"));
        assertNull(mServer.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Event"));
        // The listener was called once for each of the two requests.
        assertEquals(2, ready.size());
    }

    @Test
    public void changedMetaOrProfileClosesPendingBatchUnderOldValues() throws Exception {
        ISberbankAnalytics analytics = build();
        mMeta.update(Map.of("screen", "first"));
        mProfile.update(Map.of("segment", "old"));
        analytics.sendEvent(new SberbankAnalyticsEvent("on first"));

        // A meta change sends the pending batch at once, under the old meta, without waiting for
        // the timer.
        mMeta.update(Map.of("screen", "second"));
        JsonNode firstBatch = take(mServer);
        assertEquals("first", firstBatch.get("meta").get("screen").asText());
        assertEquals(List.of("on first"), actions(firstBatch));

        analytics.sendEvent(new SberbankAnalyticsEvent("on second"));
        // A profile change does the same: the batch holding on second has the new meta but the old
        // profile.
        mProfile.update(Map.of("segment", "new"));
        JsonNode secondBatch = take(mServer);
        assertEquals("second", secondBatch.get("meta").get("screen").asText());
        assertEquals("old", secondBatch.get("profile").get("segment").asText());

        // The next send carries the updated profile.
        analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("after"));
        assertEquals("new", take(mServer).get("profile").get("segment").asText());
    }

    @Test
    public void configuratorSettingsTakeEffect() throws Exception {
        SberbankAnalyticsDefaultConfiguratorManager manager = new SberbankAnalyticsDefaultConfiguratorManager();
        // A negative month count is refused with InvalidParameterException before any build.
        assertThrows(InvalidParameterException.class, () -> manager.setClearMonthCount(-1));
        manager.setAnalyticsMetaCollector(mMeta, mProfile);
        manager.setEventSender(new DefaultNetworkFactory().createEventSender());
        manager.setUrl(url());
        manager.setChunkSize(2);
        manager.setTimerDelay(1000);
        // setConfiguratorAndBuild takes everything from the manager, so collectors, sender, URL,
        // chunk size and delay are set there rather than on the builder.
        ISberbankAnalytics analytics = new SberbankAnalytics.Builder(mContext)
                .setConfiguratorAndBuild(new SberbankAnalyticsDefaultConfigurator(manager));

        // With chunk size 2, the second event fills a batch and is sent without the timer.
        analytics.sendEvent(new SberbankAnalyticsEvent("one"));
        analytics.sendEvent(new SberbankAnalyticsEvent("two"));
        assertEquals(List.of("one", "two"), actions(take(mServer)));

        analytics.sendEvent(new SberbankAnalyticsEvent("three"));
        // One second of looper time matches the 1000 ms delay and flushes the lone third event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("three"), actions(take(mServer)));
    }

    @Test
    public void ownNetworkFactoryReceivesTheRequests() {
        List<SberbankAnalyticsRequest> requests = new ArrayList<>();
        // This sender only stores the requests it gets and never calls back, so no HTTP request is
        // made.
        AnalyticsEventSender sender = new AnalyticsEventSender() {
            @Override
            public void sendToNetwork(SberbankAnalyticsRequest request) {
                requests.add(request);
            }

            @Override
            public void onEventSent(OnEventSentListener listener) {
            }
        };
        ISberbankAnalytics analytics = new SberbankAnalytics.Builder(mContext)
                .setAnalyticsMetaCollector(mMeta, mProfile)
                .setCustomUrl(url())
                .setNetworkFactory(() -> sender)
                .build();

        analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("own"));

        // The assertions follow with no wait, so the test expects the request to reach the sender
        // before sendUsersDataEvent returns.
        assertEquals(1, requests.size());
        SberbankAnalyticsRequest request = requests.get(0);
        // The library sets the URL and a JSON Content-Type on the request it builds, and the body
        // holds the event as its first data element.
        assertEquals(url(), request.getUrl());
        assertEquals("application/json", request.getHeadersMap().get("Content-Type"));
        assertEquals("own", request.getBody().getData().get(0).getEventAction());
    }

    private ISberbankAnalytics build() {
        // Uses the shared collectors and this test's server URL, with every other setting left at
        // its default.
        return new SberbankAnalytics.Builder(mContext)
                .setAnalyticsMetaCollector(mMeta, mProfile)
                .setCustomUrl(url())
                .build();
    }

    private String url() {
        // Returns the same string on every call, which the URL assertion depends on.
        return mServer.url("/metrics").toString();
    }
}
