/*
 * Forwards text input callback registration to the storage passed in at construction. The gateway
 * keeps no state of its own beyond that non-null storage, and each registration goes straight
 * through to it.
 */
package ru.melrano.mobile.clickstream.inputhandler;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsInputHandlerGateway;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;
import ru.melrano.mobile.clickstream.inputhandler.processor.SberbankAnalyticsTextInputHandlerStorage;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsInputHandlerGatewayImpl implements SberbankAnalyticsInputHandlerGateway {

	private final SberbankAnalyticsTextInputHandlerStorage mHandlerStorage;

	public SberbankAnalyticsInputHandlerGatewayImpl(SberbankAnalyticsTextInputHandlerStorage storage) {
		mHandlerStorage = Preconditions.checkNotNull(storage);
	}

	@Override
	public void registerTextInputHandlerCallback(SberbankAnalyticsOnTextInputCallback callback) {
		// Whatever the storage does with an earlier callback decides whether this one adds to it
		// or replaces it.
		mHandlerStorage.setOnTextInputCallback(callback);
	}
}
