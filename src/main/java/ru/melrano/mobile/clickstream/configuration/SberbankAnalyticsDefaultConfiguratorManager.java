package ru.melrano.mobile.clickstream.configuration;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Менеджер конфигурации, используемый дефолтным {@link SberbankAnalyticsConfigurator}.
 * Устанавливает настройки подсистемы аналитики и отправки на сервер аналитики.
 *
 * <br><b>ВНИМАНИЕ</b>: Данный менеджер устарел. Используйте
 * {@link SberbankAnalytics.Builder#setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)}
 * вместе с {@link SberbankAnalytics.Builder#build}.
 */
public class SberbankAnalyticsDefaultConfiguratorManager {

    /**
     * Размер пачки событий, отправляемых в аналитику за раз.
     */
    private int mChunkSize = 10;

    /**
     * Задержка между отправкой пачек
     */
    private long mTimerDelay = 10*1000;

    /**
     * Количество месяцев, события в бд которых будут удаляться.
     */
    private int mClearMonthCount = 1;

    /**
     * Дополнительные поля {@link SberbankAnalyticsProfile}, которые будут
     * скопированы при перезаписи профиля без потери считывания из старого
     * профиля, имена соответствуют полям, которое добавляется в {@link SberbankAnalyticsProfile}.
     */
    private final List<String> mRestoreProfileKeys = new ArrayList<>();

    /**
     * url, куда будут отправляться события.
     */
    private String mUrl = "https://clickstream.online.melrano.ru:8097/metrics/sbol";

    /**
     * Парсер профиля, который используется для подготовки профиля к отправке в аналитику.
     */
    private AnalyticsProfileCollector mAnalyticsProfileCollector;

    /**
     * Парсер мета-данных, который используется для подготовки мета-данных во время отправки в аналитику.
     */
    private AnalyticsMetaCollector mAnalyticsMetaCollector;

    /**
     * Логика сохранения данных в базу данных.
     */
    private boolean mIsDbEnabled;

    /**
     * Парсер ответа в аналитику по конкретной сети.
     */
    private ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> mConverter;

    /**
     * Логика отправки событий аналитики.
     */
    private AnalyticsEventSender mEventSender;

    /**
     * Defaults: chunk size 10, timer delay 10 * 1000 = 10000, clear month count 1, database off,
     * no collectors, converter or sender set.
     */
    public SberbankAnalyticsDefaultConfiguratorManager() {
    }

    /**
     * Устанавливает размер пакета событий аналитики для отправки за раз.
     *
     * @param chunkSize размер пакета, не отрицателен.
     */
    public void setChunkSize(int chunkSize) {
        mChunkSize = chunkSize;
    }

    /**
     * Устанавливает задержку между отправкой очереди событий аналитики.
     *
     * @param timerDelay задержка между пачками.
     */
    public void setTimerDelay(long timerDelay) {
        mTimerDelay = timerDelay;
    }

    /**
     * Устанавливает дефолтный url для отправки аналитики.
     *
     * @param url url для отправки аналитики.
     */
    public void setUrl(String url) {
        // Null is rejected, so the default url is only ever replaced by a non-null value.
        mUrl = Preconditions.checkNotNull(url);
    }

    /**
     * Задает логику отправки событий.
     *
     * @param analyticsEventSender логика отправки событий.
     */
    public void setEventSender(AnalyticsEventSender analyticsEventSender) {
        // getEventSender checks again, so a manager whose sender was never set fails when the
        // sender is read.
        mEventSender = Preconditions.checkNotNull(analyticsEventSender);
    }

    int getChunkSize() {
        return mChunkSize;
    }

    long getTimerDelay() {
        return mTimerDelay;
    }


    /**
     * Устанавливает парсеры мета-данных и профиля.
     *
     * @param analyticsMetaCollector аналитический парсер мета-данных, не null.
     * @param profileCollector       аналитический парсер профиля, не null.
     */
    public void setAnalyticsMetaCollector(AnalyticsMetaCollector analyticsMetaCollector,
                                          AnalyticsProfileCollector profileCollector) {
        // The collectors are assigned one after the other. A null profileCollector throws after
        // the meta collector is already stored.
        mAnalyticsMetaCollector = Preconditions.checkNotNull(analyticsMetaCollector);
        mAnalyticsProfileCollector = Preconditions.checkNotNull(profileCollector);
    }

    /**
     * Устанавливает парсер ответа в аналитику по конкретной сети.
     *
     * @param converter парсер ответа в аналитику по конкретной сети.
     */
    public void setConverter(ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> converter) {
        mConverter = Preconditions.checkNotNull(converter);
    }

    /**
     * Устанавливает использование базы данных для хранения событий перед отправкой.
     */
    public void setDbEnabled(boolean dbEnabled) {
        mIsDbEnabled = dbEnabled;
    }

    /**
     * Устанавливает необходимость очистки эвентов в базе данных.
     *
     * <br><b>ВНИМАНИЕ</b>: Данный метод работает только в паре с {@link #setDbEnabled(boolean)}.
     *
     * @param monthCount необходимое поличество месяцев, 0 - не удалять отправленное, 1
     * - удалять отправленное в том же месяце,
     * >1 - остальное.
     */
    public void setClearMonthCount(int monthCount){
        // Zero is accepted and means sent events are not deleted. Only negative values throw
        // InvalidParameterException.
        if (monthCount < 0) {
            throw new InvalidParameterException("Value of monthCount must be positive");
        }
        mClearMonthCount = monthCount;
    }

    /**
     * Устанавливает имена полей SberbankAnalyticsProfile, которые должны
     * быть перенесены из старого профиля в новый при старте аналитики.
     *
     * @param profileKeys имена относительно SberbankAnalyticsProfile, не null.
     */
    public void setRestoreProfileKeys(List<String> profileKeys) {
        // A null or empty list leaves the keys unchanged. Keys are appended, never replaced, and
        // the list's contents are copied rather than its reference.
        if (CollectionUtils.isNotEmpty(profileKeys)) {
            mRestoreProfileKeys.addAll(profileKeys);
        }
    }

    /**
     * Returns null when setConverter was never called. Unlike the other getters, it has no check.
     */
    ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> getConverter() {
        return mConverter;
    }

    /**
     * Возвращает парсер мета-данных.
     *
     * @return парсер мета-данных, не null.
     */
    AnalyticsMetaCollector getAnalyticsMetaCollector() {
        // A missing collector surfaces here when the configurator reads it, not when the manager
        // is built.
        return Preconditions.checkNotNull(mAnalyticsMetaCollector, "Meta getter must be set!");
    }

    /**
     * Возвращает парсер данных, зависящих от {@link SberbankAnalyticsProfile}.
     *
     * @return парсер данных, зависящих от {@link SberbankAnalyticsProfile}, не null.
     */
    AnalyticsProfileCollector getAnalyticsProfileCollector() {
        return Preconditions.checkNotNull(mAnalyticsProfileCollector, "Meta getter must be set!");
    }

    /**
     * Возвращает дефолтный url для отправки аналитики, если он не был
     * переписан для какого-то конкретного события.
     *
     * @return дефолтный url для отправки аналитики, не null.
     */
    String getUrl() {
        // Never null: the field starts with a default and setUrl rejects null.
        return mUrl;
    }

    /**
     * Возвращает {@link AnalyticsEventSender} для отправки событий.
     *
     * @return {@link AnalyticsEventSender}, не null.
     */
    AnalyticsEventSender getEventSender() {
        return Preconditions.checkNotNull(mEventSender, "EventSeder was not set!");
    }

    /**
     * Возвращает устанавливали ли базу данных для хранения событий перед отправкой.
     *
     * @return <code>true</code>, если выставлялось;
     * <code>false</code> иначе.
     */
    boolean getIsDbEnabled() {
        return mIsDbEnabled;
    }

    /**
     * Возвращает количество месяцев, события в бд которых будут удаляться.
     *
     * @return 0 - не удалять отправленное, 1 - удалять отправленное в том же месяце,
     * >1 - остальное.
     */
    int getClearMonthCount() {
        return mClearMonthCount;
    }

    /**
     * Возвращает имена полей SberbankAnalyticsProfile, которые должны
     * быть перенесены из старого профиля в новый при старте аналитики.
     * @return имена полей относительно SberbankAnalyticsProfile.
     */
    List<String> getRestoreProfileKeys() {
        // Returns the internal list itself, so changes made through it change this manager's keys.
        return mRestoreProfileKeys;
    }
}
