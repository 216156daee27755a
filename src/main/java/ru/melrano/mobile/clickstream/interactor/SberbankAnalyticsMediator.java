package ru.melrano.mobile.clickstream.interactor;

import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

public interface SberbankAnalyticsMediator {

    /**
     * Положить в локальное хранилище.
     *
     * @param sberbankAnalyticsEvent что положить
     */
    void retainEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent);

    /**
     * Получить информацию о пользователе
     *
     * @param sberbankAnalyticsEvent информация пользователя
     */
    void retainUsersDataEvent(final SberbankAnalyticsEvent sberbankAnalyticsEvent);

    /**
     * Отправить данные на сервер.
     */
    void sendEntityToNetwork();
}
