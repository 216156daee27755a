/*
 * Tests the text field tracking from end to end and in parts. The first test attaches the handler
 * to a live EditText, then drives focus, edits and the selection menu. It reads the batch a mock
 * server receives, then checks that detaching the view restores the field and stops reporting. The
 * other tests drive the watcher and storage directly and capture reports through the storage's
 * callback.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static ru.melrano.mobile.clickstream.ServerBodies.take;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
public class TextInputHandlerImplTest {

    @Test
    public void fieldEventsReachTheServerUntilTheViewIsDetached() throws Exception {
        // One queued response for each request taken below: the field's events, then the single
        // event sent after detach.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ISberbankAnalytics analytics = new SberbankAnalytics.Builder(activity)
                    .setAnalyticsMetaCollector(new AnalyticsMetaCollector(), new AnalyticsProfileCollector())
                    .setCustomUrl(server.url("/metrics").toString())
                    .build();
            LinearLayout layout = new LinearLayout(activity);
            EditText field = new EditText(activity);
            EditText other = new EditText(activity);
            layout.addView(field);
            layout.addView(other);
            activity.setContentView(layout);
            // A listener of the test's own, set before startHandle. It must still see both focus
            // changes and must be the field's listener again after detach.
            List<Boolean> ownFocusCalls = new ArrayList<>();
            View.OnFocusChangeListener ownListener = (v, hasFocus) -> ownFocusCalls.add(hasFocus);
            field.setOnFocusChangeListener(ownListener);

            new TextInputHandlerImpl().startHandle(field, Map.of("eventCategory", "login", "eventType", "login field"));
            field.requestFocus();
            field.append("a");
            field.append("b");
            // Text goes "", "a", "ab" and then "a". Growing then shrinking turns direction, so one
            // "delete" report carries "ab" and the appends produce no reports of their own.
            field.getText().delete(1, 2);
            // The handler installs this selection callback. Copy and paste are each reported with
            // the field's current text, "a".
            ActionMode.Callback selectionMenu = field.getCustomSelectionActionModeCallback();
            selectionMenu.onActionItemClicked(null, new RoboMenuItem(android.R.id.copy));
            selectionMenu.onActionItemClicked(null, new RoboMenuItem(android.R.id.paste));
            other.requestFocus();
            // Advances the main looper clock by ten seconds so queued or delayed work, including
            // the send, runs before the request is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

            JsonNode data = take(server).get("data");
            // Focus is reported with empty text because the field was empty when it gained focus.
            // Unfocus carries the final "a".
            assertEquals("[focus:, delete:ab, copy:a, paste:a, unfocus:a]", actionsAndValues(data));
            assertEquals("login", data.get(0).get("eventCategory").asText());
            assertEquals("login field", data.get(0).get("eventType").asText());
            assertEquals(List.of(true, false), ownFocusCalls);

            // Detaching must give back the own listener and clear the selection callback. The
            // edits and the stale callback's copy that follow must then report nothing, so the
            // next request holds only the explicit event.
            layout.removeView(field);
            assertSame(ownListener, field.getOnFocusChangeListener());
            assertNull(field.getCustomSelectionActionModeCallback());
            field.append("bc");
            field.getText().clear();
            selectionMenu.onActionItemClicked(null, new RoboMenuItem(android.R.id.copy));
            analytics.sendUsersDataEvent(new SberbankAnalyticsEvent("after detach"));
            // The event has no value, so Jackson's asText turns its JSON null into "null".
            assertEquals("[after detach:null]", actionsAndValues(take(server).get("data")));
        }
    }

    @Test
    public void watcherReportsTheTextWhenTypingTurnsDirection() {
        List<AnalyticsData> reported = new ArrayList<>();
        // The watcher reports through the shared singleton storage, so its callback collects the
        // reports.
        SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage().setOnTextInputCallback(reported::add);
        SberbankAnalyticsTextInputWatcher watcher = new SberbankAnalyticsTextInputWatcher(new HashMap<>());

        // Trace: "a", "ab" and "abc" grow. "abc" to "ab" turns to shrinking and reports "abc" as
        // delete. "ab" to "a" keeps shrinking. "a" to "ax" turns to growing and reports "a" as
        // input. Losing focus then reports "ax".
        for (String text : new String[]{"a", "ab", "abc", "ab", "a", "ax"}) {
            watcher.afterTextChanged(new SpannableStringBuilder(text));
        }
        watcher.onFocusLost(null, false);

        List<String> actionsAndValues = new ArrayList<>();
        for (AnalyticsData data : reported) {
            actionsAndValues.add(data.getEventAction() + ":" + data.getValue());
        }
        assertEquals(List.of("delete:abc", "input:a", "unfocus:ax"), actionsAndValues);
    }

    @Test
    public void storageDerivesEventTypeAndCategoryFromParams() {
        List<AnalyticsData> reported = new ArrayList<>();
        SberbankAnalyticsTextInputHandlerStorage storage = new SberbankAnalyticsTextInputHandlerStorage();
        storage.setOnTextInputCallback(reported::add);

        // Rules traced: with a category and no type, the type becomes "input login". A given type
        // is kept as is. A missing category stays null. With neither, the type is "unknown", and a
        // null value becomes "".
        storage.addValue("input", "a", Map.of("eventCategory", "login"));
        storage.addValue("input", "b", Map.of("eventCategory", "login", "eventType", "typing"));
        storage.addValue("input", "c", Map.of("eventType", "typing"));
        storage.addValue("input", null, Map.of());

        assertEquals("input login", reported.get(0).getEventType());
        assertEquals("login", reported.get(0).getEventCategory());
        assertEquals("typing", reported.get(1).getEventType());
        assertEquals("login", reported.get(1).getEventCategory());
        assertEquals("typing", reported.get(2).getEventType());
        assertNull(reported.get(2).getEventCategory());
        assertEquals("unknown", reported.get(3).getEventType());
        assertEquals("", reported.get(3).getValue());
    }

    @Test
    public void valuesWaitForTheCallbackAndAreHandedOverOnce() {
        SberbankAnalyticsTextInputHandlerStorage storage = new SberbankAnalyticsTextInputHandlerStorage();
        // These values are added before any callback exists, so the storage has to hold them.
        storage.addValue("focus", "", Map.of());
        storage.addValue("input", "a", Map.of());
        storage.addValue("input", "ab", Map.of());
        List<AnalyticsData> first = new ArrayList<>();
        List<AnalyticsData> second = new ArrayList<>();

        storage.setOnTextInputCallback(first::add);
        // The first callback gets all three held values in order. The second gets none, so held
        // values are handed over once and then dropped.
        storage.setOnTextInputCallback(second::add);

        List<String> handedOver = new ArrayList<>();
        for (AnalyticsData data : first) {
            handedOver.add(data.getEventAction() + ":" + data.getValue());
        }
        assertEquals(List.of("focus:", "input:a", "input:ab"), handedOver);
        assertEquals(0, second.size());
    }

    /**
     * Flattens the server's data array into "action:value" strings in arrival order, for a single
     * comparison.
     */
    private static String actionsAndValues(JsonNode data) {
        List<String> result = new ArrayList<>();
        for (JsonNode item : data) {
            result.add(item.get("eventAction").asText() + ":" + item.get("value").asText());
        }
        return result.toString();
    }
}
