/*
 * Wires analytics tracking onto an EditText. It builds a text watcher from the params, a focus
 * listener that reports focus changes to that watcher, and a copy-paste action-mode callback. The
 * focus listener and the copy-paste callback are each wrapped with the field's existing one in a
 * composite. When the view detaches, the original focus listener and action-mode callback are put
 * back, the copy-paste callback is cleaned, and the watcher's storage is cleared and the watcher
 * removed.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.text.Editable;
import android.widget.EditText;

import java.util.Map;

public class TextInputHandlerImpl {
    /**
     * Начинаем обрабатывать ввод текста в поле
     *
     */
    public void startHandle(EditText fieldText, Map<String, String> params) {
        SberbankAnalyticsTextInputWatcher textWatcher = new SberbankAnalyticsTextInputWatcher(params);
        fieldText.addTextChangedListener(textWatcher);

        // этот слушатель также снимает отслеживание, когда вью уезжает из экрана
        SberbankAnalyticsFocusChangeListener focusChangeListener = new SberbankAnalyticsFocusChangeListener(textWatcher);
        // составной список обработки фокуса EditText'a
        SberbankAnalyticsCompositeFocusChangeListener compositeFocusChangeListener =
                new SberbankAnalyticsCompositeFocusChangeListener(fieldText.getOnFocusChangeListener());
        // Queued after the original, so the field's own listener runs before the analytics one.
        compositeFocusChangeListener.addListener(focusChangeListener);

        fieldText.setOnFocusChangeListener(compositeFocusChangeListener);

        SberbankAnalyticsCompositeCopyPasteListener analyticsCompositeCallback =
                new SberbankAnalyticsCompositeCopyPasteListener(fieldText.getCustomSelectionActionModeCallback());
        // хендлим клики по вставкам и копированию
        SberbankAnalyticsCopyPasteListener analyticsCallback = new SberbankAnalyticsCopyPasteListener(() -> {
            Editable textEditable = fieldText.getText();
            // Falls back to an empty string when the field has no text.
            return textEditable != null ? textEditable.toString() : "";
        }, params);
        analyticsCompositeCallback.addCallback(analyticsCallback);

        fieldText.setCustomSelectionActionModeCallback(analyticsCompositeCallback);
        SberbankAnalyticsViewAttachedWatcher attachedWatcher =
                new SberbankAnalyticsViewAttachedWatcher(view -> {
                    // Puts back the original focus listener, possibly null, and empties the
                    // composite.
                    view.setOnFocusChangeListener(compositeFocusChangeListener.cleanListeners());
                    analyticsCallback.clean();
                    ((EditText) view).setCustomSelectionActionModeCallback(analyticsCompositeCallback.cleanCallbacks());
                }, focusChangeListener);
        fieldText.addOnAttachStateChangeListener(attachedWatcher);
    }
}
