/*
 * Keeps a merged key-value store of metadata and forwards an incoming map to an observable only
 * when that map adds a key or changes a stored value. update merges into mMetaMap through
 * updateIfContainsNotSame, and updateMeta subscribes an outside observable's update to
 * mMetaObservable, so forwarded maps reach that outside observable.
 */
package ru.melrano.mobile.clickstream.meta;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;

/**
 * Класс поставки метаданных для пользователя.
 */
public class AnalyticsMetaCollector {

    /**
     * Получить данные с сервера / из приложения.
     *
     * @param map набор ключ-значение
     */
    public void update(final Map<String, String> map) {
        // The whole incoming map is forwarded, not only the changed entries: with {a=1} stored,
        // update({a=1, b=2}) forwards both entries, while a repeat update({a=1}) forwards nothing.
        if (updateIfContainsNotSame(mMetaMap, map)) {
            mMetaObservable.update(map);
        }
    }

    /**
     * Подписаться на обновление Мета-данных наюлюдателем из внешнего класса.
     *
     * @param sberbankAnalyticsObservable класс наблюдателя из вне.
     */
    final void updateMeta(SberbankAnalyticsObservable sberbankAnalyticsObservable) {
        mMetaObservable.subscribe(sberbankAnalyticsObservable::update);
    }

    /**
     * Merges second into first in place and returns true if any key was new or any value differed
     * by equals.
     */
    private boolean updateIfContainsNotSame(Map<String, String> first, Map<String, String> second) {
        boolean isUpdated = false;
        for (Map.Entry<String, String> entry : second.entrySet()) {
            if (!first.containsKey(entry.getKey())) {
                first.put(entry.getKey(), entry.getValue());
                isUpdated = true;
            } else {
                if (!entry.getValue().equals(first.get(entry.getKey()))) {
                    first.put(entry.getKey(), entry.getValue());
                    isUpdated = true;
                }
            }
        }
        return isUpdated;
    }

    protected SberbankAnalyticsObservable mMetaObservable;
    private final Map<String, String> mMetaMap;

    public AnalyticsMetaCollector() {
        mMetaObservable = new SberbankAnalyticsObservable();
        mMetaMap = new HashMap<>();
    }
}
