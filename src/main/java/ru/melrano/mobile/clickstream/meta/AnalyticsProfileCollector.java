package ru.melrano.mobile.clickstream.meta;

import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;

/**
 * Класс поставки профайлов для пользователя.
 */
public class AnalyticsProfileCollector {

    public AnalyticsProfileCollector() {
        mMetaObservable = new SberbankAnalyticsObservable();
    }

    /**
     * Получить данные с сервера / из приложения.
     *
     * @param map набор ключ-значение
     */
    public void update(final Map<String, String> map) {
        mMetaObservable.update(map);
    }

    /**
     * Подписаться на обновление профайла наюлюдателем из внешнего класса.
     *
     * @param sberbankAnalyticsObservable класс наблюдателя из вне.
     */
    final void updateProfile(SberbankAnalyticsObservable sberbankAnalyticsObservable) {
        mMetaObservable.subscribe(sberbankAnalyticsObservable::update);
    }

    protected SberbankAnalyticsObservable mMetaObservable;
}
