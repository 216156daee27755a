/*
 * Fans one focus change out to a queue of listeners. The view's original listener comes first,
 * then added ones in order, and cleanListeners hands back that original so it can be put back on
 * the view.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.Queue;

public class SberbankAnalyticsCompositeFocusChangeListener implements View.OnFocusChangeListener {

	private Queue<View.OnFocusChangeListener> mOnFocusChangeListeners = new LinkedList<>();

	public SberbankAnalyticsCompositeFocusChangeListener(@Nullable View.OnFocusChangeListener originalListener) {
		// A null original is still queued so it stays at the head for cleanListeners to return.
		mOnFocusChangeListeners.add(originalListener);
	}

	public void addListener(View.OnFocusChangeListener focusChangeListener) {
		mOnFocusChangeListeners.add(focusChangeListener);
	}

	@Nullable
	public View.OnFocusChangeListener cleanListeners() {
		// Polls the head, the original, before clearing the rest.
		View.OnFocusChangeListener answer = mOnFocusChangeListeners.poll();
		mOnFocusChangeListeners.clear();
		return answer;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		for (View.OnFocusChangeListener focusChangeListener : mOnFocusChangeListeners) {
			// Skips the null slot left when the view had no listener before.
			if (focusChangeListener != null) {
				focusChangeListener.onFocusChange(v, hasFocus);
			}
		}
	}
}
