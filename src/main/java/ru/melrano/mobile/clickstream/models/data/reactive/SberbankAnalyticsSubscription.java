package ru.melrano.mobile.clickstream.models.data.reactive;

/**
 * Returned on subscribing; unsubscribe ends delivery to that callback.
 */
public interface SberbankAnalyticsSubscription {

    /**
     * Отписывает колбэк от {@link SberbankAnalyticsObservable}.
     */
    void unsubscribe();
}
