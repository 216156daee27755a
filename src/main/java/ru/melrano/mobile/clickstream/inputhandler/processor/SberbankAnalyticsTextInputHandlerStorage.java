/*
 * Turns text-input analytics events into AnalyticsData and hands each one to a single callback.
 * Until a callback is set, addValue queues the key, the value and a copy of the params.
 * setOnTextInputCallback then delivers the queue in arrival order and empties it. After that,
 * addValue sends events directly. createData picks the event type and category from the params.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.SberbankAnalyticsConstants;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.builders.AnalyticsDataBuilder;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public final class SberbankAnalyticsTextInputHandlerStorage {

    private final List<Pair<String, Pair<String, Map<String, String>>>> mValuesList = new ArrayList<>();
    private SberbankAnalyticsOnTextInputCallback mOnTextInputCallback;

    /**
     * The constructor is package-private; the watcher obtains its instance through
     * SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage().
     */
    SberbankAnalyticsTextInputHandlerStorage() { }

    /**
     * @param key key of analytics
     * @param value value than need watching
     */
    void addValue(String key, @Nullable String value, Map<String, String> params) {
        Preconditions.checkNotNull(key, "Key can't be null!");
        // A null value becomes an empty string, so neither the queue nor createData ever sees a
        // null value.
        value = value != null ? value : "";
        if (mOnTextInputCallback != null) {
            mOnTextInputCallback.onTextInput(createData(key, value, params));
        } else {
            // The params are copied, so later changes to the caller's map do not alter an event
            // that is still queued.
            mValuesList.add(Pair.create(key, Pair.create(value, new HashMap<>(params))));
        }
    }

    /**
     * @param callback callback, that handle text input
     */
    public void setOnTextInputCallback(SberbankAnalyticsOnTextInputCallback callback) {
        // The callback is stored before the flush. Any addValue made during delivery then goes
        // straight to the callback instead of into the list being iterated.
        mOnTextInputCallback = Preconditions.checkNotNull(callback);

        if (!mValuesList.isEmpty()) {
            for (Pair<String, Pair<String, Map<String, String>>> entry : mValuesList) {
                mOnTextInputCallback.onTextInput(createData(entry.first, entry.second.first,  entry.second.second));
            }
            // Clearing the queue after delivery stops these events from being sent again if
            // another callback is set later.
            mValuesList.clear();
        }
    }

    private AnalyticsData createData(String eventAction, String value, Map<String, String> params) {
        AnalyticsDataBuilder builder = new AnalyticsDataBuilder()
                .setEventAction(eventAction)
                .setValue(value);

        String eventType = params.get(SberbankAnalyticsConstants.EVENT_TYPE);
        String eventCategory = params.get(SberbankAnalyticsConstants.EVENT_CATEGORY);
        // If only a category is present, the type is built from the action and the category. For
        // example, action "input" with category "login" gives type "input login". An explicit type
        // is used as it is, together with the category, which may be null. If neither is present,
        // the type is EventType.UNKNOWN and no category is set.
        if (eventCategory != null && eventType == null) {
            eventType = eventAction + " " + eventCategory;
            return builder
                    .setEventType(eventType)
                    .setEventCategory(eventCategory)
                    .build();
        } else if (eventType != null) {
            return builder
                    .setEventType(eventType)
                    .setEventCategory(eventCategory)
                    .build();
        } else {
            return builder
                    .setEventType(EventType.UNKNOWN)
                    .build();
        }
    }
}
