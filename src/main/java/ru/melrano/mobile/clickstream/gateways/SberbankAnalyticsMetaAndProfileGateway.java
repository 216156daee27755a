package ru.melrano.mobile.clickstream.gateways;

import ru.melrano.mobile.clickstream.meta.callbacks.OnMetaOrProfileChangedCallback;

/**
 * Hands over the callbacks for meta and profile changes, one setter per kind.
 */
public interface SberbankAnalyticsMetaAndProfileGateway {

    /**
     * @param callback колбэк с мета данными.
     */
    void setOnMetaChangingCallback(OnMetaOrProfileChangedCallback callback);

    /**
     * @param callback колбэк с профилем.
     */
    void setOnProfileChangingCallback(OnMetaOrProfileChangedCallback callback);
}
