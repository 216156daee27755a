/*
 * On detach from the window, calls each lifecycle callback given at construction in order, then
 * unregisters itself; attach is ignored.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsLifecycleCallback;

/**
 * Ловит открепление от вьюхи и {@link SberbankAnalyticsLifecycleCallback}
 */
public final class SberbankAnalyticsViewAttachedWatcher implements View.OnAttachStateChangeListener {

	private final SberbankAnalyticsLifecycleCallback[] mLifecycleCallbacks;

	public SberbankAnalyticsViewAttachedWatcher(final SberbankAnalyticsLifecycleCallback... callbacks) {
		mLifecycleCallbacks = callbacks;
	}


	@Override
	public void onViewAttachedToWindow(View v) {

	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		for (SberbankAnalyticsLifecycleCallback callback : mLifecycleCallbacks) {
			callback.onViewGoneAway(v);
		}
		// Unregistering after the loop lets every callback run first, and a later reattach does
		// not repeat the cleanup.
		v.removeOnAttachStateChangeListener(this);
	}
}
