/*
 * Coordinates the clickstream pipeline. Incoming events are written through the database gateway
 * and added to the shared entity, and the entity's ready-to-send callback drives batching and
 * upload. When the entity hands over a bean, it is topped up with unsent database rows up to the
 * chunk size, marked as sending and passed to the network gateway; success deletes those rows and
 * failure marks them as not sending. A null bean instead asks the database for a lost stored bean,
 * which is given to the entity, and stored beans are sent through readyToSendStoredBean. The timer
 * is restarted after each send attempt, or when no stored bean is found.
 */
package ru.melrano.mobile.clickstream.interactor;

import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsInputHandlerGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsMetaAndProfileGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsNetworkGateway;
import ru.melrano.mobile.clickstream.handler.ITimerHandler;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEntity;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.models.data.callbacks.ReadyToSendToNetworkCallback;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация {@link SberbankAnalyticsMediator}.
 * В класе происходит настройка поведения при колбэках, инициализация таймера.
 * Обработчики приходящих событий находятся здесь.
 */

public class SberbankAnalyticsMediatorImpl implements SberbankAnalyticsMediator {

    private static final String TAG = "ClickstreamMediator";
    private final ITimerHandler mTimerHandler;
    private final SberbankAnalyticsNetworkGateway mSberbankAnalyticsNetworkGateway;
    private final SberbankAnalyticsDBGateway mSberbankAnalyticsDBGateway;
    private final SberbankAnalyticsMetaAndProfileGateway mSberbankAnalyticsMetaAndProfileGateway;
    private final SberbankAnalyticsInputHandlerGateway mSberbankAnalyticsInputHandlerGateway;
    /**
     * Shared in-memory state, written by retainEvent, retainUsersDataEvent, the meta, profile and
     * text input callbacks, and prepareDb, and read when a bean is built for sending.
     */
    private final SberbankAnalyticsEntity mSberbankAnalyticsEntity;
    private final SberbankAnalyticsConfigurator mConfigurator;

    public SberbankAnalyticsMediatorImpl(
            final SberbankAnalyticsNetworkGateway sberbankAnalyticsNetworkGateway,
            final SberbankAnalyticsDBGateway sberbankAnalyticsDBGateway,
            final SberbankAnalyticsMetaAndProfileGateway sberbankAnalyticsMetaAndProfileGateway,
            final SberbankAnalyticsInputHandlerGateway sberbankAnalyticsInputHandlerGateway,
            final SberbankAnalyticsEntity sberbankAnalyticsEntity,
            final SberbankAnalyticsConfigurator sberbankAnalyticsConfigurator,
            final ITimerHandler iTimerHandler) {
        mSberbankAnalyticsNetworkGateway = Preconditions.checkNotNull(sberbankAnalyticsNetworkGateway);
        mSberbankAnalyticsDBGateway = Preconditions.checkNotNull(sberbankAnalyticsDBGateway);
        mSberbankAnalyticsMetaAndProfileGateway = Preconditions.checkNotNull(sberbankAnalyticsMetaAndProfileGateway);
        mSberbankAnalyticsInputHandlerGateway = Preconditions.checkNotNull(sberbankAnalyticsInputHandlerGateway);
        mSberbankAnalyticsEntity = Preconditions.checkNotNull(sberbankAnalyticsEntity);
        mConfigurator = Preconditions.checkNotNull(sberbankAnalyticsConfigurator);
        mTimerHandler = Preconditions.checkNotNull(iTimerHandler);
        // Callbacks are registered before the database is prepared and before the timer starts, so
        // every handler is in place by the time any send can be triggered.
        setCallbacks();
        prepareDb();
        startTimer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retainEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent) {
        AnalyticsData analyticsData = sberbankAnalyticsEvent.getData();
        // storeNewData returns the id of the new row, and it is set before the data reaches the
        // entity; markDataAsSending, deleteData and markDataAsNotSending later find rows only by
        // this synthetic id.
        analyticsData.setSyntheticId(mSberbankAnalyticsDBGateway.storeNewData(analyticsData));
        mSberbankAnalyticsEntity.addData(analyticsData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retainUsersDataEvent(final SberbankAnalyticsEvent sberbankAnalyticsEvent) {
        AnalyticsData analyticsData = sberbankAnalyticsEvent.getData();
        // Unlike retainEvent, this writes nothing to the database and assigns no synthetic id; the
        // data is held only in the entity.
        mSberbankAnalyticsEntity.addUsersData(analyticsData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendEntityToNetwork() {
        // Nothing is returned here; the bean reaches this class through the
        // ReadyToSendToNetworkCallbackImpl registered in setCallbacks.
        mSberbankAnalyticsEntity.requestRequestBean();
    }

    /**
     * Задать колбэки для происходящего
     */
    private void setCallbacks() {
        mSberbankAnalyticsMetaAndProfileGateway.setOnMetaChangingCallback(map -> {
            // The database receives the map returned by addMetaParams, not the raw update map.
            Map<String, String> metaMap = mSberbankAnalyticsEntity.addMetaParams(map);
            mSberbankAnalyticsDBGateway.updateMeta(metaMap);
        });
        mSberbankAnalyticsMetaAndProfileGateway.setOnProfileChangingCallback(map -> {
            Map<String, String> profileMap = mSberbankAnalyticsEntity.addProfileMap(map);
            mSberbankAnalyticsDBGateway.updateProfile(profileMap);
        });
        mSberbankAnalyticsEntity.setOnReadyToSendCallback(new ReadyToSendToNetworkCallbackImpl());
        // Text input data goes straight into the entity, without the database write and synthetic
        // id that retainEvent adds.
        mSberbankAnalyticsInputHandlerGateway.registerTextInputHandlerCallback(mSberbankAnalyticsEntity::addData);
        mSberbankAnalyticsNetworkGateway.setEventsSendedCallback(new OnEventsSendedCallbackImpl());
    }

    /**
     * Первоначальная настройка DB
     */
    private void prepareDb() {
        // Only the profile keys named by the configurator are restored, and an empty or missing
        // result leaves the entity's profile untouched.
        Map<String, String> restoredProfile = mSberbankAnalyticsDBGateway.getRestoreProfileData(mConfigurator.restoreProfileKeys());
        if (CollectionUtils.isNotEmpty(restoredProfile)) {
            mSberbankAnalyticsEntity.addProfileMap(restoredProfile);
        }
        final Calendar calendar = Calendar.getInstance();
        // The month count is negated to move the calendar backwards: if clearMonthCount() returns
        // 3, prepareDb receives the moment three months before now.
        calendar.add(Calendar.MONTH, -mConfigurator.clearMonthCount());
        mSberbankAnalyticsDBGateway.prepareDb(calendar.getTime());
    }

    private void startTimer() {
        mTimerHandler.startTimer();
    }

    /**
     * Отправить объект для отправки с данными из DB или текущими на сервер.
     *
     * @param analyticsRequestBean что отправить
     */
    private void sendDataToServer(AnalyticsRequestBean analyticsRequestBean) {
        // A null bean is neither marked nor sent, but the timer below is still restarted.
        if (analyticsRequestBean != null) {
            List<Long> syntheticIdList = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
            // Rows are marked before the network call, so this marking is already in place when
            // either send callback updates the same ids.
            mSberbankAnalyticsDBGateway.markDataAsSending(syntheticIdList);
            mSberbankAnalyticsNetworkGateway.sendEventToNetwork(analyticsRequestBean);
        }
        startTimer();
    }

    /**
     * Запрос к DB на получение порчи не отправленных данных.
     */
    private void prepareStoredData() {
        // The chunk size bounds the stored bean, the same limit used when topping up a current
        // bean in readyToSend.
        AnalyticsRequestBean lostBean = mSberbankAnalyticsDBGateway.getLostStoredBean(mConfigurator.chunkSizeGetter());
        if (lostBean != null) {
            final String log = "События подготовленны для повторной отправки: "
                    + CollectionUtils.transform(lostBean.getData(), AnalyticsData::getSyntheticId);
            Log.d(TAG, log);
            // The timer is not restarted on this branch; in this class it restarts only in
            // sendDataToServer, which stored beans reach through readyToSendStoredBean.
            mSberbankAnalyticsEntity.putStoredBean(lostBean);
        } else {
            startTimer();
        }
    }

    /**
     * Обработчик для работы с сетью.
     * Реализация работы с колбэками от сети.
     */
    private class OnEventsSendedCallbackImpl implements OnEventsSendedCallback {

        /**
         * При успешной отправке данных - удаляем эти данные из DB.
         *
         * @param analyticsRequestBean аргумент объект, который был отправлен.
         */
        @Override
        public void onEventsSendedSuccess(AnalyticsRequestBean analyticsRequestBean) {
            // The ids come from the bean that was sent, so only those rows are deleted.
            List<Long> syntheticIdList = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
            final String log = "Успешная отправка событий: " + syntheticIdList;
            Log.d(TAG, log);
            mSberbankAnalyticsDBGateway.deleteData(syntheticIdList);
        }

        /**
         * При не успешной отправке данных - помечаем эти данные как не отправляемые.
         *
         * @param analyticsRequestBean аргумент объект, который был отправлен.
         */
        @Override
        public void onEventsSendedFailure(AnalyticsRequestBean analyticsRequestBean) {
            List<Long> syntheticIdList = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
            final String log = "Сбой отправки событий: " + syntheticIdList;
            Log.d(TAG, log);
            // Failed rows are kept in the database rather than deleted, with only their sending
            // mark changed.
            mSberbankAnalyticsDBGateway.markDataAsNotSending(syntheticIdList);
        }
    }

    /**
     * Обработчик колбэка при готовнастии отправлять текущие или старые данные на сервер.
     */
    private class ReadyToSendToNetworkCallbackImpl implements ReadyToSendToNetworkCallback {

        /**
         * Готовность текущих данных для отправки.
         * Если объект null - запрашиваем из DB старые неотправленные данные.
         * Если объект не null и данных меньше размера порции - дозапрашиваем данные из DB.
         *
         * @param analyticsRequestBean готовый к отправке объект.
         */
        @Override
        public synchronized void readyToSend(AnalyticsRequestBean analyticsRequestBean) {
            // Both methods are synchronized on this callback object, so a current bean and a
            // stored bean are never prepared at the same time by it.
            if (analyticsRequestBean != null) {
                final List<Long> syntheticIdList = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
                // With a chunk size of 50 and a bean of 30 items, up to 20 more rows are
                // requested, excluding the 30 ids already in the bean; a bean of 50 or more gets
                // no top-up.
                if (syntheticIdList.size() < mConfigurator.chunkSizeGetter()) {
                    List<AnalyticsData> lostData = mSberbankAnalyticsDBGateway.getLostAnalyticsData(
                            syntheticIdList, mConfigurator.chunkSizeGetter() - syntheticIdList.size());
                    if (CollectionUtils.isNotEmpty(lostData)) {
                        // The rows are appended to the bean's own data list, so sendDataToServer
                        // marks their ids as sending together with the current ones.
                        analyticsRequestBean.getData().addAll(lostData);
                    }
                }
                sendDataToServer(analyticsRequestBean);
            } else {
                // No current data means the upload falls back to rows left unsent in the database.
                prepareStoredData();
            }
        }

        /**
         * Готовность старых данных для отправки.
         *
         * @param analyticsRequestBean готовый к отправке объект.
         */
        @Override
        public synchronized void readyToSendStoredBean(AnalyticsRequestBean analyticsRequestBean) {
            // Stored beans are sent as they are, with no top-up from the database.
            sendDataToServer(analyticsRequestBean);
        }
    }
}
