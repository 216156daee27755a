/*
 * Bridges an EditText to a callback that is both a focus-lost handler and a text watcher. Each
 * focus change passes the field's current text and the new focus state to it. When the view goes
 * away, the callback's storage is cleared and it is removed as the field's text watcher. Views
 * that are not EditText are ignored in both paths.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;
import android.widget.EditText;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsLifecycleCallback;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnFocusLostCallbackWithTextWatcher;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public final class SberbankAnalyticsFocusChangeListener implements View.OnFocusChangeListener,
		SberbankAnalyticsLifecycleCallback {

	private final SberbankAnalyticsOnFocusLostCallbackWithTextWatcher mFocusLostCallbackWithTextWatcher;

	public SberbankAnalyticsFocusChangeListener(SberbankAnalyticsOnFocusLostCallbackWithTextWatcher focusLostCallback) {
		mFocusLostCallbackWithTextWatcher = Preconditions.checkNotNull(focusLostCallback);
	}

	@Override
	public void onViewGoneAway(View v) {
		if (v instanceof EditText) {
			mFocusLostCallbackWithTextWatcher.clearStorage();
			((EditText) v).removeTextChangedListener(mFocusLostCallbackWithTextWatcher);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			// Runs on focus gain as well as loss; the callback gets hasFocus to tell them apart.
			mFocusLostCallbackWithTextWatcher.onFocusLost(((EditText) v).getText().toString(), hasFocus);
		}
	}
}
