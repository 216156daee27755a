package ru.melrano.mobile.clickstream.boundary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfiguratorManager;
import ru.melrano.mobile.clickstream.factory.DefaultNetworkFactory;
import ru.melrano.mobile.clickstream.factory.NetworkFactory;
import ru.melrano.mobile.clickstream.factory.SberbankAnalyticsFactory;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediator;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

/**
 * Точка старта для открытой библиотеки сбора аналитики.
 *
 * <br>В {@link SberbankAnalytics.Builder} происходит создание объекта, отвечающего за
 * отправку событий.
 * <br>У объекта {@link SberbankAnalytics.Builder} есть два вида <code>build</code>, которые зависят от того,
 * нужно ли клиенту получить результат отправки в виде объекта {@link ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsResponseBean}.
 * <b>ВНИМАНИЕ</b>: Метод {@link SberbankAnalytics.Builder#setConfiguratorAndBuild} устарел. Используйте
 * {@link SberbankAnalytics.Builder#setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)} вместе с {@link SberbankAnalytics.Builder#build}
 * <br>У {@link ISberbankAnalytics} есть два <code>send</code>. {@link ISberbankAnalytics#sendEvent(SberbankAnalyticsEvent)} -
 * просто закидывает {@link SberbankAnalyticsEvent} в очередь на отправку. {@link ISberbankAnalytics#sendEvent(SberbankAnalyticsEvent, RequestReadyListener)}
 * закидывает {@link SberbankAnalyticsEvent} в очередь на отправку и подписывает переданный {@link RequestReadyListener}
 * на методы возвращения промежуточных результатов отправки в обертке {@link ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult}.
 *
 * <br>Есть возможность выставить из приложения свои реализации парсера аналитических профилей и мета-данных,
 * используя {@link AnalyticsProfileCollector} и {@link AnalyticsMetaCollector}.
 */
public class SberbankAnalytics implements ISberbankAnalytics {

    private final SberbankAnalyticsMediator mAnalyticsMediator;

    // общий с сетевым шлюзом, который зовет слушателей перед отправкой каждого запроса
    private final List<RequestReadyListener> mRequestReadyListeners;

    /**
     * The list passed here must be the same instance given to SberbankAnalyticsFactory in build().
     * That shared instance is how listeners added later by sendEvent reach the sender.
     */
    private SberbankAnalytics(List<RequestReadyListener> requestReadyListenerList, SberbankAnalyticsMediator analyticsMediator) {
        mRequestReadyListeners = requestReadyListenerList;
        mAnalyticsMediator = analyticsMediator;
    }

    /**
     * Delegates with a null listener, so the event is only queued and nothing is subscribed.
     */
    public void sendEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent) {
        sendEvent(sberbankAnalyticsEvent, null);
    }

    /**
     * Users-data events go to a separate retain call and cannot carry a per-event listener.
     */
    public void sendUsersDataEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent) {
        mAnalyticsMediator.retainUsersDataEvent(sberbankAnalyticsEvent);
    }

    /**
     * The listener is optional. When given, it is wrapped so that it fires once and then
     * unsubscribes itself.
     */
    public void sendEvent(SberbankAnalyticsEvent sberbankAnalyticsEvent, RequestReadyListener requestReadyListener) {
        if (requestReadyListener != null) {
            // слушатель события получает один запрос, ближайший, который несет это событие
            mRequestReadyListeners.add(new RequestReadyListener() {
                @Override
                public void requestReady(SberbankAnalyticsRequest analyticsRequest) {
                    // Removal comes before the caller's callback, so the wrapper is already gone
                    // even if that callback throws. The list is a CopyOnWriteArrayList, so
                    // removing while listeners are being iterated does not disturb an iteration in
                    // progress.
                    mRequestReadyListeners.remove(this);
                    requestReadyListener.requestReady(analyticsRequest);
                }
            });
        }
        // The listener is registered before the event is queued, so it is in place before any
        // request carrying this event can be prepared.
        mAnalyticsMediator.retainEvent(sberbankAnalyticsEvent);
    }

    /**
     * Each build() gives a new instance with its own listener list. After the first build() the
     * configurator field is set, so later builds reuse it and ignore later url, collector,
     * database, restore-key and network-factory settings.
     */
    public static class Builder {

        /**
         * One static default factory is shared by every Builder. setNetworkFactory(null) falls
         * back to it.
         */
        private static final NetworkFactory DEFAULT_NETWORK_FACTORY = new DefaultNetworkFactory();

        private final Context mContext;
        private final List<String> mRestoreProfileKeys;

        private SberbankAnalyticsConfigurator mSberbankAnalyticsConfigurator;

        private String mUrl;

        private AnalyticsMetaCollector mAnalyticsMetaCollector;

        private AnalyticsProfileCollector mAnalyticsProfileCollector;

        private boolean mIsDbEnabled;

        private ConverterToAnalyticsRequestBean mConverter;

        private AnalyticsEventSender mEventSender;

        private NetworkFactory mNetworkFactory = DEFAULT_NETWORK_FACTORY;

        private final List<RequestReadyListener> mRequestReadyListeners;

        public Builder(Context context) {
            mContext = Preconditions.checkNotNull(context);
            mRequestReadyListeners = new ArrayList<>();
            mRestoreProfileKeys = new ArrayList<>();
        }

        /**
         * Listeners added here stay subscribed for every request. They are not one-shot like the
         * ones passed to sendEvent.
         */
        public Builder addListener(RequestReadyListener listener) {
            mRequestReadyListeners.add(Preconditions.checkNotNull(listener, "Listener can't be null!"));
            return this;
        }

        /**
         * @deprecated Используйте {@link #setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)}
         * и {@link #build()}.
         * В {@link SberbankAnalytics} перешли на новый способ настройки конфигурации. Метод
         * {@link #setConfiguratorAndBuild(SberbankAnalyticsConfigurator)} устарел.
         */
        public ISberbankAnalytics setConfiguratorAndBuild(SberbankAnalyticsConfigurator sberbankAnalyticsConfigurator) {
            // Once a configurator is set, build() skips the default assembly. The url, collectors,
            // database flag, restore keys and network factory from this Builder are then not used.
            mSberbankAnalyticsConfigurator = Preconditions.checkNotNull(sberbankAnalyticsConfigurator, "Configurator can't be null!");
            return build();
        }

        /**
         * Задает кастомный url для отправки аналитики или заменяет дефолтный, который может
         * шариться из aar.
         *
         * @param url url для отправки аналитики, не null.
         * @return this, object of Builder class
         */
        public Builder setCustomUrl(String url) {
            // Applied only when build() assembles the default configurator.
            mUrl = Preconditions.checkNotNull(url, "Url can't be null!");
            return this;
        }

        /**
         * Задает аналитические парсеры.
         * <br><b>ВНИМАНИЕ</b>: также может влиять на параметры отправки события (такие как url для отправки),
         * лучше использовать в паре с {@link #build}. При использовании {@link ConfiguratorMetaCollector}
         * лучше sдать параметры через новый {@link SberbankAnalyticsConfigurator}.
         *
         * @param analyticsMetaCollector аналитический парсер мета-данных, не null.
         * @param profileCollector       аналитический парсер профиля, не null.
         * @return this, object of Builder class
         */
        public Builder setAnalyticsMetaCollector(AnalyticsMetaCollector analyticsMetaCollector,
                                                 AnalyticsProfileCollector profileCollector) {

            mAnalyticsMetaCollector = Preconditions.checkNotNull(analyticsMetaCollector, "Meta getter can't be null!");
            mAnalyticsProfileCollector = Preconditions.checkNotNull(profileCollector, "Profile getter can't be null!");
            return this;
        }

        public Builder setAnalyticsDbEnabled(boolean dbEnabled){
            mIsDbEnabled = dbEnabled;
            return this;
        }

        /**
         * Устанавливает имена полей SberbankAnalyticsProfile, которые должны
         * быть перенесены из старого профиля в новый при старте аналитики.
         *
         * @param profileKeys имена относительно SberbankAnalyticsProfile, не null
         * @return this, object of Builder class
         */
        public Builder setRestoreProfileKeys(String... profileKeys) {
            // Keys accumulate across calls and duplicates are kept. Entries rejected by
            // StringUtils.isNotEmpty are dropped.
            for (String profileKey : profileKeys) {
                if (StringUtils.isNotEmpty(profileKey)) {
                    mRestoreProfileKeys.add(profileKey);
                }
            }
            return this;
        }

        /**
         * Устанавливает {@link NetworkFactory}, являющийся источником зависимостей для передачи
         * результатов отправки аналитики на сервер.
         *
         * @param networkFactory источник зависимостей для отправки аналитики, по умолчанию
         *                       установлена фабрика, отправляющая данные на дефолтный урл и
         *                       возвращающая для дальнейшей обработки {@link ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsResponseBean}.
         * @return this, object of Builder class
         */
        public Builder setNetworkFactory(NetworkFactory networkFactory) {
            // Null restores the shared default instead of being stored.
            mNetworkFactory = networkFactory == null ? DEFAULT_NETWORK_FACTORY : networkFactory;
            return this;
        }

        /**
         * Метод билдит настройщик SberbankAnalytics, если он не был
         * выставлен руками.
         * Используется в паре с {@link #setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)}.
         *
         * @return настроенный SberbankAnalytics для запуска отправки событий
         */
        public ISberbankAnalytics build() {
            if (mSberbankAnalyticsConfigurator == null) {
                SberbankAnalyticsDefaultConfiguratorManager configuratorManager = new SberbankAnalyticsDefaultConfiguratorManager();
                // The manager runs both collectors through checkNotNull. Without
                // setAnalyticsMetaCollector, this default path cannot complete.
                configuratorManager.setAnalyticsMetaCollector(mAnalyticsMetaCollector, mAnalyticsProfileCollector);

                // Without a custom url, the manager keeps its own default.
                if (mUrl != null) {
                    configuratorManager.setUrl(mUrl);
                }

                AnalyticsEventSender eventSender = mNetworkFactory.createEventSender();
                configuratorManager.setEventSender(eventSender);

                // The default converter takes the request bean straight out of the network result.
                configuratorManager.setConverter(bean -> bean.getRequestBean());
                configuratorManager.setDbEnabled(mIsDbEnabled);
                // The manager copies the keys with addAll, so later changes to this Builder do not
                // reach it.
                configuratorManager.setRestoreProfileKeys(mRestoreProfileKeys);

                mSberbankAnalyticsConfigurator = new SberbankAnalyticsDefaultConfigurator(configuratorManager);
            }

            // A snapshot of the Builder's listeners. Listeners added to the Builder after build()
            // do not reach this instance.
            List<RequestReadyListener> requestReadyListeners = new CopyOnWriteArrayList<>(mRequestReadyListeners);
            SberbankAnalyticsFactory factory = new SberbankAnalyticsFactory(mSberbankAnalyticsConfigurator, mContext, requestReadyListeners);
            SberbankAnalyticsMediator analyticsMediator = factory.buildSberbankAnalyticsMediator();

            return new SberbankAnalytics(requestReadyListeners, analyticsMediator);
        }
    }

}
