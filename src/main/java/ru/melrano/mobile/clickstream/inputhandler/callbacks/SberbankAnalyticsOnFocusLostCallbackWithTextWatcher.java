/*
 * A TextWatcher that also takes the field text on focus changes and can reset its storage.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import android.text.TextWatcher;

import androidx.annotation.Nullable;

public interface SberbankAnalyticsOnFocusLostCallbackWithTextWatcher extends TextWatcher {
	void onFocusLost(@Nullable String text, boolean focus);

	void clearStorage();
}
