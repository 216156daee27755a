/*
 * Runs the analytics with its Room database on, against a MockWebServer that serves only the
 * responses each test enqueues. The tests check that sent rows leave the database, that failed
 * rows stay and the timer resends them, that rows kept by one instance go out from the next with
 * restored profile keys, and that old rows are deleted when an instance is built. Send outcomes
 * are read from report messages that Robolectric's ShadowLog captures under the AppMetrica tag,
 * and await polls for them because they arrive asynchronously.
 */
package ru.melrano.mobile.clickstream.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melrano.mobile.clickstream.ServerBodies.actions;
import static ru.melrano.mobile.clickstream.ServerBodies.take;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBInteractorImpl;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDB;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDao;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;

/**
 * Jobs of the analytics with the Room database on, against MockWebServer as the clickstream server.
 */
@RunWith(RobolectricTestRunner.class)
public class SberbankAnalyticsDbTest {

    /**
     * Names of the success and failure reports that awaitReport looks for in the log.
     */
    private static final String SENT = "Событие отправлено успешно";
    private static final String NOT_SENT = "Событие не отправлено";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final AnalyticsMetaCollector mMeta = new AnalyticsMetaCollector();
    private final AnalyticsProfileCollector mProfile = new AnalyticsProfileCollector();
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        // Without a dispatcher, the server answers with the enqueued responses in order, one per
        // request.
        mServer = new MockWebServer();
        mServer.start();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void sentEventsLeaveTheDatabaseAndAreReported() throws Exception {
        // One response for the single batch of ten.
        mServer.enqueue(new MockResponse());
        ISberbankAnalytics analytics = builder().build();
        updateMetaAndProfile();
        sendEvents(analytics, 10);

        assertEquals(10, take(mServer).get("data").size());
        // The success report counts the events sent and those left in the database; ten and zero
        // show the rows were deleted after the 200.
        String report = awaitReport(SENT);
        assertTrue(report, report.contains("Отправлено событий=10"));
        assertTrue(report, report.contains("Осталось в БД=0"));
    }

    @Test
    public void failedEventsStayAndTheTimerSendsThemAgain() throws Exception {
        // The first attempt gets a 500 and the resend gets a 200.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse());
        ISberbankAnalytics analytics = builder().build();
        updateMetaAndProfile();
        sendEvents(analytics, 10);
        JsonNode failed = take(mServer);
        String failure = awaitReport(NOT_SENT);
        // All ten rows stay after the 500.
        assertTrue(failure, failure.contains("Осталось в БД=10"));

        // Ten seconds of looper time let the timer resend the stored rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        JsonNode resent = take(mServer);
        // The resend has the same actions as the failed body and still carries the profile.
        assertEquals(actions(failed), actions(resent));
        assertEquals("42", resent.get("profile").get("userId").asText());
        assertTrue(awaitReport(SENT).contains("Осталось в БД=0"));
    }

    @Test
    public void nextRunSendsKeptEventsWithRestoredProfileKeys() throws Exception {
        // Fails every request at once through the listener; it relies on onEventSent being called
        // before the first send.
        AnalyticsEventSender failingSender = new AnalyticsEventSender() {
            private OnEventSentListener mListener;

            @Override
            public void sendToNetwork(SberbankAnalyticsRequest request) {
                mListener.eventSent(new SberbankAnalyticsNetworkResult(false, request.getBody()));
            }

            @Override
            public void onEventSent(OnEventSentListener listener) {
                mListener = listener;
            }
        };
        ISberbankAnalytics firstRun = builder().setNetworkFactory(() -> failingSender).build();
        updateMetaAndProfile();
        sendEvents(firstRun, 2);
        // The user-data event forces a send that fails; the report counts two rows left, and the
        // next instance does not resend the user-data event.
        firstRun.sendUsersDataEvent(new SberbankAnalyticsEvent("user data"));
        assertTrue(awaitReport(NOT_SENT).contains("Осталось в БД=2"));
        // Clearing the log keeps the first instance's reports out of later searches.
        ShadowLog.clear();

        mServer.enqueue(new MockResponse());
        // A new instance with empty collectors and the default sender stands for the next app run;
        // it reaches the same database file through the same DB name.
        ISberbankAnalytics nextRun = new SberbankAnalytics.Builder(mContext)
                .setAnalyticsMetaCollector(new AnalyticsMetaCollector(), new AnalyticsProfileCollector())
                .setCustomUrl(mServer.url("/metrics").toString())
                .setAnalyticsDbEnabled(true)
                .setRestoreProfileKeys("userId")
                .build();
        nextRun.sendUsersDataEvent(new SberbankAnalyticsEvent("next run"));

        JsonNode body = take(mServer);
        // Compared as sets, since the test does not fix the order of stored and new events.
        assertEquals(Set.of("next run", "event 0", "event 1"), new HashSet<>(actions(body)));
        // Only userId was named for restore, so userId 42 comes back and the stored segment is
        // dropped.
        assertEquals("42", body.get("profile").get("userId").asText());
        assertFalse(body.get("profile").has("segment"));
        assertTrue(awaitReport(SENT).contains("Осталось в БД=0"));
    }

    @Test
    public void eventsOlderThanClearMonthCountAreDeletedAtStart() throws Exception {
        // allowMainThreadQueries lets the test use the DAO directly from the thread it runs on.
        SberbankAnalyticsDB db = Room.databaseBuilder(mContext, SberbankAnalyticsDB.class,
                SberbankAnalyticsDBContract.DB_NAME).allowMainThreadQueries().build();
        SberbankAnalyticsDao dao = db.getSberbankAnalyticsDao();
        SberbankAnalyticsDBInteractorImpl interactor = new SberbankAnalyticsDBInteractorImpl(dao);
        interactor.syncMeta(Map.of("appVersion", "1.4.0"));
        interactor.syncProfile(Map.of("userId", "42"));
        // This row carries an old fixed timestamp; the second row uses whatever timestamp a new
        // event has.
        interactor.addNewData(new AnalyticsData(null, "two months ago", null, null, "2026-10-01T12:00:00.000+03:00"));
        interactor.addNewData(new SberbankAnalyticsEvent("today").getData());
        assertEquals(2, dao.getSize());

        // Building an instance is enough to start the cleanup; nothing is sent.
        builder().build();

        // The cleanup is asynchronous, so the test polls until only one row remains.
        await(() -> dao.getSize() == 1);
        // The surviving row is the newly created event.
        assertEquals("today", interactor.getLastStoredBean(10).getData().get(0).getEventAction());
    }

    private SberbankAnalytics.Builder builder() {
        return new SberbankAnalytics.Builder(mContext)
                .setAnalyticsMetaCollector(mMeta, mProfile)
                .setCustomUrl(mServer.url("/metrics").toString())
                .setAnalyticsDbEnabled(true);
    }

    /**
     * Two profile keys, so the restore test can show that only userId comes back.
     */
    private void updateMetaAndProfile() {
        mMeta.update(Map.of("appVersion", "1.4.1"));
        mProfile.update(Map.of("userId", "42", "segment", "retail"));
    }

    private static void sendEvents(ISberbankAnalytics analytics, int count) {
        for (int i = 0; i < count; i++) {
            analytics.sendEvent(new SberbankAnalyticsEvent("event " + i));
        }
    }

    /**
     * @return the AppMetrica stand-in's log line of the first report with this name.
     */
    private static String awaitReport(String eventName) throws InterruptedException {
        // Lets the polling lambda hand out the matching message.
        String[] report = new String[1];
        await(() -> {
            // Each poll rescans every AppMetrica item and stops at the first whose message
            // contains the name.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica")) {
                if (item.msg.contains(eventName)) {
                    report[0] = item.msg;
                    return true;
                }
            }
            return false;
        });
        return report[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms against a 5 second wall-clock deadline and fails with timed out past
        // it; a condition that is already true returns without sleeping.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
