package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Интерфейс DAO БД модуля.
 */
public interface SberbankAnalyticsDBInteractor {
    /**
     * Подготовка БД к работе: со всех событий снимается статус текущей отправки,
     * чтобы их можно было отправить снова, и удаляются данные, устаревшие относительно {@code maxTimeStampDate}
     *
     * @param maxTimeStampDate - максимально разрешенная дата данных в БД
     */
    void prepareDb(@NonNull Date maxTimeStampDate);

    /**
     * Добавление новых данных в БД
     * @param data - event data для записи
     * @return ID успешно добавленного события или 0
     */
    long addNewData(@NonNull AnalyticsData data);

    /**
     * Установка статуса текущей отправки для набора событий
     * @param ids - набор идентификаторов событий
     */
    void markDataAsSending(@NonNull List<Long> ids);

    /**
     * Снятие статуса текущей отправки для набора событий
     * @param ids - набор идентификаторов событий
     */
    void markDataAsNotSending(@NonNull List<Long> ids);

    /**
     * Удаление набора событий из БД
     * @param ids - набор идентификаторов событий, которые должны быть удалены
     */
    void removeData(@NonNull List<Long> ids);

    /**
     * Синхронизация мета информации в БД
     * @param meta - набор параметров для обновления
     */
    void syncMeta(@NonNull Map<String, String> meta);

    /**
     * Синхронизация профиля в БД
     * @param profile - новый профиль пользователя
     */
    void syncProfile(@NonNull Map<String, String> profile);

    /**
     * Получение последнего снэпшота
     * @param limitRecords - лимит записей
     * @return новый экземпляр {@link AnalyticsRequestBean} или null
     */
    AnalyticsRequestBean getLastStoredBean(int limitRecords);

    /**
     * Получение данных из последнего снэпшота
     * @param excludeIds - идентификаторы записей для исключения
     * @param limit - лимит полученных записей
     */
    @Nullable
    List<AnalyticsData> getLostAnalyticsData(@NonNull List<Long> excludeIds, final int limit);

    /**
     * Получение данных из снэпшота с {@code metaProfileId}
     * @param metaProfileId - идентификатор снэпшота
     * @return экземпляр {@link AnalyticsRequestBean} или null,
     * если следующего снэпшота не существует
     */
    @Nullable
    AnalyticsRequestBean getStoredBean(final int metaProfileId);

    /**
     * Получение данных из последнего существующего снапшота
     * @param emptyFields - перечень пустых полей, требующих инициализации
     */
    Map<String, String> restoreProfileData(@NonNull List<String> emptyFields);

    /**
     * Получение размера БД в виде количества записей
     * @return текущий размер БД
     */
    int getDatabaseSize();
}
