/*
 * Reports the outcome of an analytics send attempt to AppMetrica as one custom event through the
 * reporter given to the constructor, which passes it through Preconditions.checkNotNull before
 * storing it. reportSimpleEvent chooses between two fixed event names from the success flag and
 * attaches counts as attributes.
 */
package ru.melrano.mobile.clickstream;

import com.yandex.metrica.IReporter;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.utils.Preconditions;

public class AppMetricaDataSender {

    private static final String EVENTS_SENT = "Отправлено событий";
    private static final String LEFT_IN_DB = "Осталось в БД";
    private static final String EVENT_COMMON_TAG = "FromSberAnalyticsToAppMetrica: ";
    private static final String EVENT_SUCCESS = EVENT_COMMON_TAG + "Событие отправлено успешно";
    private static final String EVENT_ERROR = EVENT_COMMON_TAG + "Событие не отправлено";

    private final IReporter mReporter;

    public AppMetricaDataSender(IReporter reporter) {
        mReporter = Preconditions.checkNotNull(reporter);
    }

    public void reportSimpleEvent(boolean success, int eventsSent, int leftInBd){
        Map<String, Object> attributes = new HashMap<>();
        // The remaining-in-storage count is attached in both branches, while the sent count is
        // added only on success, so a failure event carries just one attribute.
        attributes.put(LEFT_IN_DB, leftInBd);
        if (success){
            attributes.put(EVENTS_SENT, eventsSent);
            mReporter.reportEvent(EVENT_SUCCESS, attributes);
        } else {
            mReporter.reportEvent(EVENT_ERROR, attributes);
        }
    }
}
