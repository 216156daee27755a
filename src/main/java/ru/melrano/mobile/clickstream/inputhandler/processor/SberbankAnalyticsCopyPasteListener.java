/*
 * Hooks into a text field's selection action mode. When the copy or paste menu item is clicked, it
 * records a COPY or PASTE event into the text input storage, with the field's current text and a
 * fixed parameter map. The storage reference is taken at construction, and clean drops it, after
 * which clicks are no longer recorded while the menu keeps working.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsTextCallback;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Сообщает о копировании и вставке из меню выделения текста поля.
 */
public final class SberbankAnalyticsCopyPasteListener implements ActionMode.Callback {

    private final SberbankAnalyticsTextCallback mTextCallback;
    private final Map<String, String> mParamsMap;
    private SberbankAnalyticsTextInputHandlerStorage mStorage;

    SberbankAnalyticsCopyPasteListener(SberbankAnalyticsTextCallback textCallback, Map<String, String> paramsMap) {
        // A null text callback is rejected by Preconditions.checkNotNull at construction, not at
        // click time.
        mTextCallback = Preconditions.checkNotNull(textCallback);
        // The map is copied so that later changes by the caller do not alter the parameters
        // attached to recorded events.
        mParamsMap = new HashMap<>(paramsMap);
        mStorage = SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage();
    }

    /**
     * Прекращает отслеживание.
     */
    void clean() {
        // Setting the storage to null is the whole effect, because onActionItemClicked checks it
        // before recording.
        mStorage = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start; false would cancel the selection menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (mStorage != null) {
            if (item.getItemId() == android.R.id.copy) {
                // The text is read from the callback at the moment of the click.
                mStorage.addValue(EventType.COPY, mTextCallback.getText(), mParamsMap);
            } else if (item.getItemId() == android.R.id.paste) {
                mStorage.addValue(EventType.PASTE, mTextCallback.getText(), mParamsMap);
            }
        }
        // пункт меню отрабатывает как обычно
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
