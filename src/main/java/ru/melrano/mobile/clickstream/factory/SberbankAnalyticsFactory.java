/*
 * Builds a wired analytics mediator from the configurator: a main-looper timer whose ticks make
 * the mediator send what it holds, a network gateway carrying the request-ready listeners, a
 * database gateway, a meta/profile gateway, a text-input gateway and a chunked event holder. The
 * configurator goes to the mediator as well, and its isDbEnabled flag chooses between a
 * Room-backed database gateway that reports through an AppMetrica reporter and a stub. Each build
 * call creates a new timer, new gateways and a new event holder.
 */
package ru.melrano.mobile.clickstream.factory;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import java.util.List;

import com.yandex.metrica.YandexMetrica;

import ru.melrano.mobile.clickstream.AppMetricaDataSender;
import ru.melrano.mobile.clickstream.boundary.RequestReadyListener;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.db.SberbankAnalyticsDBGatewayImpl;
import ru.melrano.mobile.clickstream.db.StubSberbankAnalyticsDBGatewayImpl;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDB;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBInteractorImpl;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.handler.TimerHandler;
import ru.melrano.mobile.clickstream.inputhandler.SberbankAnalyticsInputHandlerGatewayImpl;
import ru.melrano.mobile.clickstream.inputhandler.processor.SberbankAnalyticsTextInputEntitiesFactory;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediator;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediatorImpl;
import ru.melrano.mobile.clickstream.meta.SberbankAnalyticsMetaAndProfileGatewayImpl;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEntity;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkGatewayImpl;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Собирает {@link SberbankAnalyticsMediator} из частей, заданных {@link SberbankAnalyticsConfigurator}.
 */
public class SberbankAnalyticsFactory {

    /**
     * Ключ API репортера AppMetrica, куда уходят отчеты об отправке. Настоящего ключа
     * в исходниках нет: это имя-заглушка.
     */
    private static final String APP_METRICA_API_KEY = "clickstream";

    private final SberbankAnalyticsConfigurator mConfigurator;
    private final Context mContext;
    private final List<RequestReadyListener> mRequestReadyListeners;

    public SberbankAnalyticsFactory(SberbankAnalyticsConfigurator configurator, Context context,
                                    List<RequestReadyListener> requestReadyListeners) {
        // A null argument fails here with NullPointerException instead of during a later build.
        mConfigurator = Preconditions.checkNotNull(configurator);
        mContext = Preconditions.checkNotNull(context);
        mRequestReadyListeners = Preconditions.checkNotNull(requestReadyListeners);
    }

    public SberbankAnalyticsMediator buildSberbankAnalyticsMediator() {
        // таймер создается раньше медиатора, которому он передает тики
        final SberbankAnalyticsMediator[] mediator = new SberbankAnalyticsMediator[1];
        // The one-element array lets the lambda reach the mediator assigned below; the slot is
        // read each time the lambda runs, not when it is made. The timer is bound to the main
        // looper, with its delay taken from timerDelay.
        TimerHandler timerHandler = new TimerHandler(Looper.getMainLooper(),
                () -> mediator[0].sendEntityToNetwork(), mConfigurator.timerDelay());
        mediator[0] = new SberbankAnalyticsMediatorImpl(
                new SberbankAnalyticsNetworkGatewayImpl(mConfigurator, mRequestReadyListeners),
                buildDBGateway(),
                new SberbankAnalyticsMetaAndProfileGatewayImpl(
                        mConfigurator.metaCollectorGetter(), mConfigurator.profileCollectorGetter()),
                new SberbankAnalyticsInputHandlerGatewayImpl(SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage()),
                new SberbankAnalyticsEntity(mConfigurator.chunkSizeGetter()),
                mConfigurator,
                timerHandler);
        return mediator[0];
    }

    private SberbankAnalyticsDBGateway buildDBGateway() {
        // With the database off, a stub gateway is returned and no Room database or AppMetrica
        // reporter is created.
        if (!mConfigurator.isDbEnabled()) {
            return new StubSberbankAnalyticsDBGatewayImpl();
        }
        // Each enabled build opens a new Room object on the same DB_NAME file; without
        // allowMainThreadQueries, Room rejects queries made on the main thread.
        SberbankAnalyticsDB db = Room.databaseBuilder(mContext, SberbankAnalyticsDB.class,
                SberbankAnalyticsDBContract.DB_NAME).build();
        return new SberbankAnalyticsDBGatewayImpl(
                new SberbankAnalyticsDBInteractorImpl(db.getSberbankAnalyticsDao()),
                new AppMetricaDataSender(YandexMetrica.getReporter(mContext, APP_METRICA_API_KEY)));
    }
}
