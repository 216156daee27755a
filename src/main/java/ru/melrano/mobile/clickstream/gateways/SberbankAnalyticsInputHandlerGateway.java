/*
 * Lets the mediator side register a callback for text input events.
 */
package ru.melrano.mobile.clickstream.gateways;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;

public interface SberbankAnalyticsInputHandlerGateway {

    void registerTextInputHandlerCallback(SberbankAnalyticsOnTextInputCallback callback);
}
