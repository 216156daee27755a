/*
 * Adapts a SberbankAnalyticsDefaultConfiguratorManager to the SberbankAnalyticsConfigurator
 * interface, and each getter forwards directly to the matching manager accessor without adding
 * logic. The manager is stored once in a final field and no value is cached here. As a result,
 * every call reads whatever the manager returns at that moment rather than a snapshot taken at
 * construction.
 */
package ru.melrano.mobile.clickstream.configuration;

import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация {@link SberbankAnalyticsConfigurator}.
 * Хранит в себе {@link SberbankAnalyticsDefaultConfiguratorManager},
 * используемый для настройки отправки аналитики.
 *
 * <br><b>ВНИМАНИЕ</b>: Данный конфигуратор устарел. Используйте
 * {@link SberbankAnalytics.Builder#setAnalyticsMetaCollector(AnalyticsMetaCollector, AnalyticsProfileCollector)}
 * вместе с {@link SberbankAnalytics.Builder#build}.
 */
public class SberbankAnalyticsDefaultConfigurator implements SberbankAnalyticsConfigurator {

    private final SberbankAnalyticsDefaultConfiguratorManager mConfiguratorManager;

    /**
     * The manager passes through Preconditions.checkNotNull before being stored, and none of the
     * getters below checks it for null again.
     */
    public SberbankAnalyticsDefaultConfigurator(SberbankAnalyticsDefaultConfiguratorManager configuratorManager) {
        mConfiguratorManager = Preconditions.checkNotNull(configuratorManager);
    }

    @Override
    public String ulrGetter() {
        return mConfiguratorManager.getUrl();
    }

    @Override
    public AnalyticsEventSender senderGetter() {
        return mConfiguratorManager.getEventSender();
    }

    @Override
    public AnalyticsMetaCollector metaCollectorGetter() {
        return mConfiguratorManager.getAnalyticsMetaCollector();
    }

    @Override
    public AnalyticsProfileCollector profileCollectorGetter() {
        return mConfiguratorManager.getAnalyticsProfileCollector();
    }

    /**
     * The converter is typed on SberbankAnalyticsNetworkResult to match the interface, and the
     * instance comes straight from the manager.
     */
    @Override
    public ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> getConverter() {
        return mConfiguratorManager.getConverter();
    }

    @Override
    public int chunkSizeGetter() {
        return mConfiguratorManager.getChunkSize();
    }

    @Override
    public long timerDelay() {
        return mConfiguratorManager.getTimerDelay();
    }

    @Override
    public boolean isDbEnabled(){
        return mConfiguratorManager.getIsDbEnabled();
    }

    @Override
    public int clearMonthCount() {
        return mConfiguratorManager.getClearMonthCount();
    }

    /**
     * The key list is returned exactly as the manager supplies it; this class neither filters nor
     * copies it.
     */
    @Override
    public List<String> restoreProfileKeys() {
        return mConfiguratorManager.getRestoreProfileKeys();
    }
}
