/*
 * Declares the storage contract used before sending: storing events and returning their ids,
 * replacing meta and profile maps, marking ids as sending or not sending, deleting by id, and
 * reading back stored data. The methods marked nullable may return null instead of a result.
 */
package ru.melrano.mobile.clickstream.gateways;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Хранилище событий, мета-данных и профиля до их отправки.
 */
public interface SberbankAnalyticsDBGateway {

    /**
     * The cutoff date is passed in as a Date, and its use is left to the implementation.
     */
    void prepareDb(@NonNull Date maxTimeStampDate);

    void deleteData(@NonNull List<Long> ids);

    long storeNewData(@NonNull AnalyticsData newItem);

    void updateMeta(@NonNull Map<String, String> meta);

    void updateProfile(@NonNull Map<String, String> profile);

    @Nullable
    AnalyticsRequestBean getLostStoredBean(int limitRecords);

    /**
     * excludeIds lists records the caller already holds, and limitRecords caps how many are
     * returned.
     */
    @Nullable
    List<AnalyticsData> getLostAnalyticsData(@NonNull List<Long> excludeIds, int limitRecords);

    @Nullable
    Map<String, String> getRestoreProfileData(@NonNull List<String> keys);

    void markDataAsSending(@NonNull List<Long> ids);

    void markDataAsNotSending(@NonNull List<Long> ids);
}
