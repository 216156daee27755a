/*
 * No-op implementation of SberbankAnalyticsDBGateway that keeps nothing: every write method
 * returns without effect, storeNewData yields 0 and each query returns null. Callers must handle
 * null results and will never get stored or restored data back.
 */
package ru.melrano.mobile.clickstream.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public class StubSberbankAnalyticsDBGatewayImpl implements SberbankAnalyticsDBGateway {
    @Override
    public void prepareDb(@NonNull Date maxTimeStampDate) {

    }

    @Override
    public void deleteData(@NonNull List<Long> items) {

    }

    @Override
    public long storeNewData(@NonNull AnalyticsData newItem) {
        // Reports 0 for every stored item, so no caller can tell items apart by this value.
        return 0;
    }

    @Override
    public void updateMeta(@NonNull Map<String, String> meta) {

    }

    @Override
    public void updateProfile(@NonNull Map<String, String> profile) {

    }

    @Nullable
    @Override
    public AnalyticsRequestBean getLostStoredBean(int limitRecords) {
        return null;
    }

    @Nullable
    @Override
    public List<AnalyticsData> getLostAnalyticsData(@NonNull List<Long> excludeIds, int limitRecords) {
        return null;
    }

    @Nullable
    @Override
    public Map<String, String> getRestoreProfileData(@NonNull List<String> emptyFields) {
        // Returns null rather than an empty map, unlike the interactor's restoreProfileData, which
        // always returns a map.
        return null;
    }

    @Override
    public void markDataAsSending(@NonNull List<Long> ids) {

    }

    @Override
    public void markDataAsNotSending(@NonNull List<Long> ids) {

    }
}
