/*
 * Keeps one string map as the current value and pushes each new value to the registered callbacks.
 * A subscription removes its callback from the list. The value may be null, including when the
 * no-argument constructor is used.
 */
package ru.melrano.mobile.clickstream.models.data.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsObservable {

    private final List<SberbankAnalyticsObservableSubscribeCallback<Map<String, String>>> mCallbackList;
    private Map<String, String> mValue;


    public SberbankAnalyticsObservable() {
        this(null);
    }

    public SberbankAnalyticsObservable(Map<String, String> value) {
        mValue = value;
        mCallbackList = new ArrayList<>();
    }

    public SberbankAnalyticsSubscription
    subscribe(SberbankAnalyticsObservableSubscribeCallback<Map<String, String>> subscribeCallback) {
        Preconditions.checkNotNull(subscribeCallback);
        mCallbackList.add(subscribeCallback);
        // List.remove drops only the first matching occurrence, so a callback that was subscribed
        // twice stays registered once.
        return () -> mCallbackList.remove(subscribeCallback);
    }

    public void update(Map<String, String> value) {
        // The value is stored before notifying, so a callback that calls getValue sees the new
        // map.
        this.mValue = value;
        // Looping over a copy lets a callback unsubscribe itself mid-loop without a
        // ConcurrentModificationException. Callbacks added during the loop are not notified until
        // the next update.
        for (SberbankAnalyticsObservableSubscribeCallback<Map<String, String>> cb : new ArrayList<>(mCallbackList)) {
            cb.onValueChanged(value);
        }
    }

    public Map<String, String> getValue() {
        return mValue;
    }
}
