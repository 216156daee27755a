package ru.melrano.mobile.clickstream;

/**
 * Содержит константы.
 */
public final class SberbankAnalyticsConstants {

    private SberbankAnalyticsConstants(){
    }

    /**
     * Категория события
     */
    public static final String EVENT_CATEGORY = "eventCategory";

    /**
     * Тип события
     */
    public static final String EVENT_TYPE = "eventType";

    /**
     * Дополнительное значение
     */
    public static final String VALUE = "value";

    /**
     * Тип соединения
     */
    public static final String CONNECTION_TYPE = "connectionType";

    /**
     * Оператор сотовой связи
     */
    public static final String CELLULAR_PROVIDER = "cellularProvider";

    /**
     * Уровень зарядки аккумулятора
     */
    public static final String BATTERY_LEVEL = "batteryLevel";

    /**
     * Внутренний айпи телефона
     */
    public static final String INTERNAL_IP = "internalIP";

    /**
     * Версия приложения
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * Широта location
     */
    public static final String GEO_LATITUDE = "geoLatitude";

    /**
     * Долгота location
     */
    public static final String GEO_LONGITUDE = "geoLongitude";

}
