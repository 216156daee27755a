package ru.melrano.mobile.clickstream.factory;

import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;

/**
 * Источник зависимостей для отправки аналитики на сервер.
 */
public interface NetworkFactory {

    AnalyticsEventSender createEventSender();
}
