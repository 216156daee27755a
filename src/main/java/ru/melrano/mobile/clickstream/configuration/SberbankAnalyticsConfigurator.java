package ru.melrano.mobile.clickstream.configuration;

import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;

/**
 * Информационный объект, содержащий в себе настройки подсистемы аналитики. Для создания используется
 * {@link SberbankAnalytics.Builder}.
 *
 * <br><b>ВНИМАНИЕ</b>: Методы установивши класс конфигуратора устарели. Используйте
 * {@link SberbankAnalytics.Builder#setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)}
 * вместе с {@link SberbankAnalytics.Builder#build}.
 */
public interface SberbankAnalyticsConfigurator {
    int chunkSizeGetter();
    long timerDelay();
    ConverterToAnalyticsRequestBean<?> getConverter();
    AnalyticsProfileCollector profileCollectorGetter();
    AnalyticsMetaCollector metaCollectorGetter();
    AnalyticsEventSender senderGetter();
    String ulrGetter();
    boolean isDbEnabled();
    int clearMonthCount();
    List<String> restoreProfileKeys();
}
