/*
 * Bridges the meta and profile collectors to two replaceable callbacks. The constructor creates
 * one observable per collector and hands each to its collector. It then subscribes a lambda to
 * each observable that reads the current callback field on every change. Callbacks can therefore
 * be set or replaced after construction, and each change goes to whichever callback is set at that
 * moment.
 */
package ru.melrano.mobile.clickstream.meta;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsMetaAndProfileGateway;
import ru.melrano.mobile.clickstream.meta.callbacks.OnMetaOrProfileChangedCallback;
import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация слушателя профиля и мета данных пользователя
 */
public class SberbankAnalyticsMetaAndProfileGatewayImpl implements SberbankAnalyticsMetaAndProfileGateway {

    private OnMetaOrProfileChangedCallback mOnMetaChangedCallback;
    private OnMetaOrProfileChangedCallback mOnProfileChangedCallback;

    public SberbankAnalyticsMetaAndProfileGatewayImpl(final AnalyticsMetaCollector metaCollector,
                                                      final AnalyticsProfileCollector profileCollector) {
        SberbankAnalyticsObservable metaObservable = new SberbankAnalyticsObservable();
        SberbankAnalyticsObservable profileObservable = new SberbankAnalyticsObservable();
        Preconditions.checkNotNull(metaCollector).updateMeta(metaObservable);
        Preconditions.checkNotNull(profileCollector).updateProfile(profileObservable);
        // The field is read on each change rather than captured, and a map that changes while no
        // callback is set is dropped here.
        metaObservable.subscribe(map -> {
            if (mOnMetaChangedCallback != null) {
                mOnMetaChangedCallback.mapChanged(map);
            }
        });
        profileObservable.subscribe(map -> {
            if (mOnProfileChangedCallback != null) {
                mOnProfileChangedCallback.mapChanged(map);
            }
        });
    }

    /**
     * {@inheritDoc}
     *
     * @param callback колбэк с мета данными.
     */
    @Override
    public void setOnMetaChangingCallback(OnMetaOrProfileChangedCallback callback) {
        // Replaces any earlier meta callback, leaving the profile callback untouched.
        mOnMetaChangedCallback = Preconditions.checkNotNull(callback);
    }

    /**
     * {@inheritDoc}
     *
     * @param callback колбэк с профилем.
     */
    @Override
    public void setOnProfileChangingCallback(OnMetaOrProfileChangedCallback callback) {
        // Only maps coming through the profile collector's observable reach this callback.
        mOnProfileChangedCallback = Preconditions.checkNotNull(callback);
    }

}
