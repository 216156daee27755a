/*
 * Fans one ActionMode.Callback out to several, so each text-selection action-mode event reaches
 * every stored callback. Callbacks added later go to the front of the deque and run first. The
 * callback given at construction stays at the tail, so it runs last and its answer is the one
 * returned.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import java.util.Deque;
import java.util.LinkedList;

import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsCompositeCopyPasteListener implements ActionMode.Callback {

	private final Deque<ActionMode.Callback> mCallbackDeque = new LinkedList<>();

	/**
	 * The initial callback is not null-checked. A null one stays at the tail and is skipped by
	 * every event method.
	 */
	public SberbankAnalyticsCompositeCopyPasteListener(ActionMode.Callback callback) {
		mCallbackDeque.add(callback);
	}

	public void addCallback(ActionMode.Callback callback) {
		mCallbackDeque.addFirst(Preconditions.checkNotNull(callback));
	}

	@Nullable
	public ActionMode.Callback cleanCallbacks() {
		// Returns the tail, which is the constructor's callback, so the caller can restore it.
		// getLast throws NoSuchElementException once the deque is empty, for example on a second
		// call.
		ActionMode.Callback callback = mCallbackDeque.getLast();
		mCallbackDeque.clear();
		return callback;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Starts at true, so the mode is still created when no callback is non-null. Otherwise
		// each answer overwrites the one before, and the last non-null callback's answer wins.
		boolean answer = true;
		for (ActionMode.Callback callback : mCallbackDeque) {
			if (callback != null) {
				answer = callback.onCreateActionMode(mode, menu);
			}
		}
		return answer;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		boolean answer = false;
		for (ActionMode.Callback callback : mCallbackDeque) {
			if (callback != null) {
				answer = callback.onPrepareActionMode(mode, menu);
			}
		}
		return answer;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean answer = false;
		for (ActionMode.Callback callback : mCallbackDeque) {
			if (callback != null) {
				answer = callback.onActionItemClicked(mode, item);
			}
		}
		return answer;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		for (ActionMode.Callback callback : mCallbackDeque) {
			if (callback != null) {
				callback.onDestroyActionMode(mode);
			}
		}
	}
}
