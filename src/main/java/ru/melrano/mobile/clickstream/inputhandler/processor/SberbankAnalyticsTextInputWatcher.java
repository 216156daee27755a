/*
 * Watches one text field and reports its edits to the shared storage. Changes of direction become
 * INPUT or DELETE events, and focus changes become FOCUS or UNFOCUS events. afterTextChanged
 * classifies each change as growing, shrinking or same length by comparing it with the previous
 * text. Every event carries a copy of the params given at construction.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.text.Editable;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnFocusLostCallbackWithTextWatcher;

public final class SberbankAnalyticsTextInputWatcher implements SberbankAnalyticsOnFocusLostCallbackWithTextWatcher {

    private final Map<String, String> mParamsMap;
    private String mLastString = "";
    @Nullable
    private Boolean mIsTextIncreasing;
    private SberbankAnalyticsTextInputHandlerStorage mStorage;

    SberbankAnalyticsTextInputWatcher(Map<String, String> paramsMap) {
        mParamsMap = new HashMap<>(paramsMap);
        mStorage = SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage();
    }

    @Override
    public void clearStorage() {
        // The event methods use mStorage without a null check, so no text or focus events may
        // arrive after this call.
        mStorage = null;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // getting what is will happened - increasing or decreasing
        Boolean isIncreasing = mLastString.length() > s.length() ? Boolean.FALSE : mLastString.length() < s.length() ? Boolean.TRUE : null;

        // this is the signal that we need to save last string. When user goes from increasing text to decreasing, vise-versa or input
        // will be dropped, we need to save state
        if (mIsTextIncreasing != isIncreasing && !mLastString.isEmpty() && isIncreasing != null) {
            // An event is recorded only when the direction switches and the previous text is
            // non-empty. The recorded value is the text at the turning point. For example, typing
            // "abc" and then pressing backspace records DELETE with "abc". Typing from "ab" to
            // "abx" after that records INPUT with "ab".
            if (isIncreasing) {
                mStorage.addValue(EventType.INPUT, mLastString, mParamsMap);
            } else {
                mStorage.addValue(EventType.DELETE, mLastString, mParamsMap);
            }
        }

        // The text is saved on every call, including same-length changes, so the next comparison
        // always uses the current text.
        mLastString = s.toString();
        mIsTextIncreasing = isIncreasing;
    }

    @Override
    public void onFocusLost(@Nullable String text, boolean focus) {
        if (text != null) {
            mStorage.addValue(focus ? EventType.FOCUS : EventType.UNFOCUS, text, mParamsMap);
        } else {
            // A null text falls back to the last text seen by afterTextChanged, which is empty
            // before any edit.
            mStorage.addValue(focus ? EventType.FOCUS : EventType.UNFOCUS, mLastString, mParamsMap);
        }
    }

}
