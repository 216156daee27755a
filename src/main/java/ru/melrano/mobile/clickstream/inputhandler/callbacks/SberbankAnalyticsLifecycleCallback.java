/*
 * Receives a view once it is gone away, for cleanup.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import android.view.View;

public interface SberbankAnalyticsLifecycleCallback {
	void onViewGoneAway(View view);
}
