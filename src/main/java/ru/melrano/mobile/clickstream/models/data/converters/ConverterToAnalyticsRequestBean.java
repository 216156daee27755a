package ru.melrano.mobile.clickstream.models.data.converters;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Достает {@link AnalyticsRequestBean} из результата отправки.
 */
public interface ConverterToAnalyticsRequestBean<T> {

    /**
     * Called with each send result; T is the type of that result.
     */
    AnalyticsRequestBean convert(T result);
}
