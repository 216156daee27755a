package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

/**
 * Example of the clickstream library as an app uses it, with MockWebServer on localhost standing in for
 * the clickstream server: prints each JSON body the server receives. Run it with
 * {@code mvn -B test -Dtest=ClickstreamExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickstreamExample {

    @Test
    public void run() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Three responses for three requests: the batch of ten, the two events left for the
            // timer, and the login event.
            for (int i = 0; i < 3; i++) {
                server.enqueue(new MockResponse());
            }
            AnalyticsMetaCollector meta = new AnalyticsMetaCollector();
            AnalyticsProfileCollector profile = new AnalyticsProfileCollector();
            ISberbankAnalytics analytics = new SberbankAnalytics.Builder(RuntimeEnvironment.getApplication())
                    .setAnalyticsMetaCollector(meta, profile)
                    .setCustomUrl(server.url("/metrics/sbol").toString())
                    .build();
            meta.update(Map.of("appVersion", BuildConfig.VERSION_NAME, "platform", "android"));
            profile.update(Map.of("userId", "42"));

            // ten events make a batch; the other two wait for the timer
            for (int i = 1; i <= 12; i++) {
                SberbankAnalyticsEvent event = new SberbankAnalyticsEvent("open screen " + i);
                event.addData(new HashMap<>(Map.of("eventCategory", "navigation", "screen", "screen_" + i)));
                analytics.sendEvent(event);
            }
            // Advancing the main looper's clock ten seconds lets the send timer fire for the two
            // waiting events.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // a user-data event leaves at once
            analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("login"));

            RecordedRequest request;
            // The loop stops once no request arrives within three seconds.
            while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
                System.out.println(request.getMethod() + " " + request.getPath() + "\n" + request.getBody().readUtf8() + "\n");
            }
        }
    }
}
