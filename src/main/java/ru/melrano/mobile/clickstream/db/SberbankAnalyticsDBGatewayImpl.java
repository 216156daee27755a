/*
 * Wraps the database interactor so that every database call runs on one named worker thread.
 * Writes are queued and return at once. Inserts and reads submit a task and block the caller until
 * it finishes, giving 0 or null when it fails. Because the single worker runs tasks in submission
 * order, a read queued after a write sees that write. Deleting events and clearing their sending
 * status both report the batch size and the database size afterwards to the metrics sender.
 */
package ru.melrano.mobile.clickstream.db;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ru.melrano.mobile.clickstream.AppMetricaDataSender;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBInteractor;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsDBGatewayImpl implements SberbankAnalyticsDBGateway {
    @NonNull
    private final SberbankAnalyticsDBInteractor mAnalyticsDao;
    @NonNull
    private final AppMetricaDataSender mAppMetricaDataSender;
    @NonNull
    private final ExecutorService mExecutorService;

    private static final String THREAD_NAME = "Analytics DB Worker";
    private static final String TAG = "ClickstreamDBGateway";

    public SberbankAnalyticsDBGatewayImpl(@NonNull SberbankAnalyticsDBInteractor analyticsDao,
                                          @NonNull AppMetricaDataSender appMetricaDataSender) {
        mAnalyticsDao = Preconditions.checkNotNull(analyticsDao);
        mAppMetricaDataSender = Preconditions.checkNotNull(appMetricaDataSender);
        // The single-thread executor is what serializes all interactor access, so the interactor
        // is only ever touched from this one worker thread.
        mExecutorService = Executors.newSingleThreadExecutor(r -> new Thread(r, THREAD_NAME));
    }

    @Override
    public void prepareDb(@NonNull final Date maxTimeStampDate) {
        // Returns before preparation runs, but any task submitted afterwards still runs after it
        // because the worker takes tasks in order.
        mExecutorService.execute(() -> {
            mAnalyticsDao.prepareDb(maxTimeStampDate);
            Log.d(TAG, "БД подготовлена к работе");
        });
    }

    @Override
    public void deleteData(@NonNull List<Long> ids) {
        // An empty list queues nothing, so no removal runs and no report is sent.
        if (CollectionUtils.isNotEmpty(ids)) {
            mExecutorService.execute(() -> {
                Log.d(TAG, "Текущий поток: " + Thread.currentThread());
                mAnalyticsDao.removeData(ids);
                Log.d(TAG, "События " + ids + " успешно удалены из БД");
                // The size is read after removal. For example, deleting 3 of 10 stored records
                // reports true, 3, 7, assuming the interactor counts records as its contract says.
                mAppMetricaDataSender.reportSimpleEvent(true, ids.size(), mAnalyticsDao.getDatabaseSize());
            });
        }
    }

    @Override
    public long storeNewData(@NonNull final AnalyticsData newItem) {
        long result;
        // The caller waits for every task queued before this one plus the insert itself. Calling
        // this from the worker thread would wait on itself forever.
        Future<Long> future = mExecutorService.submit(() -> mAnalyticsDao.addNewData(newItem));
        try {
            result = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            restoreInterrupt(e);
            // 0 is the interactor's own failure value, so callers see a failed task and a failed
            // insert the same way.
            result = 0;
        }
        return result;
    }

    @Override
    public void updateMeta(@NonNull final Map<String, String> meta) {
        // The map is captured by reference and read later on the worker, so changes the caller
        // makes before the task runs are what gets synced.
        mExecutorService.execute(() -> mAnalyticsDao.syncMeta(meta));
    }

    @Override
    public void updateProfile(@NonNull final Map<String, String> profile) {
        mExecutorService.execute(() -> mAnalyticsDao.syncProfile(profile));
    }

    @Nullable
    @Override
    public AnalyticsRequestBean getLostStoredBean(final int limitRecords) {
        AnalyticsRequestBean bean;
        // Blocks the same way as storeNewData, and limitRecords is passed straight through as
        // getStoredBean's argument.
        Future<AnalyticsRequestBean> future = mExecutorService.submit(() -> mAnalyticsDao.getStoredBean(limitRecords));
        try {
            bean = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            restoreInterrupt(e);
            bean = null;
        }
        return bean;
    }

    @Nullable
    @Override
    public List<AnalyticsData> getLostAnalyticsData(@NonNull final List<Long> ids,
                                                    final int limitRecords) {
        List<AnalyticsData> data;
        Future<List<AnalyticsData>> future = mExecutorService.submit(() -> mAnalyticsDao.getLostAnalyticsData(ids, limitRecords));
        try {
            data = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            restoreInterrupt(e);
            data = null;
        }
        return data;
    }

    @Nullable
    @Override
    public Map<String, String> getRestoreProfileData(@NonNull final List<String> keys) {
        // An empty key list returns null without submitting anything, the same result as a failed
        // lookup.
        if (CollectionUtils.isNotEmpty(keys)) {
            Future<Map<String, String>> future = mExecutorService.submit(() ->
                    mAnalyticsDao.restoreProfileData(keys)
            );
            try {
                return future.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                restoreInterrupt(e);
            }
        }
        return null;
    }

    @Override
    public void markDataAsSending(@NonNull List<Long> ids) {
        if (CollectionUtils.isNotEmpty(ids)) {
            mExecutorService.execute(() -> {
                Log.d(TAG, "Текущий поток: " + Thread.currentThread());
                mAnalyticsDao.markDataAsSending(ids);
                Log.d(TAG, "Событиям " + ids + " установлен статус текущей отправки");
            });
        }
    }

    @Override
    public void markDataAsNotSending(@NonNull List<Long> ids) {
        if (CollectionUtils.isNotEmpty(ids)) {
            mExecutorService.execute(() -> {
                Log.d(TAG, "Текущий поток: " + Thread.currentThread());
                mAnalyticsDao.markDataAsNotSending(ids);
                Log.d(TAG, "У событий " + ids + " снят статус текущей отправки");
                // The flag is false here and true for deletion; the size is read after the status
                // change.
                mAppMetricaDataSender.reportSimpleEvent(false, ids.size(), mAnalyticsDao.getDatabaseSize());
            });
        }
    }

    /**
     * future.get() clears the interrupt flag when it throws InterruptedException, so setting the
     * flag again lets code further up the stack still see the interrupt. ExecutionException leaves
     * the flag alone.
     */
    private static void restoreInterrupt(Exception e) {
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
    }
}
