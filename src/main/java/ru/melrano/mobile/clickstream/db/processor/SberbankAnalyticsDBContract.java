/*
 * Holds the names shared by the analytics storage: the database file, the three table names and,
 * in one nested class per table, that table's column names. The data table's meta_id and
 * profile_id columns hold the _id of a meta and a profile row, which is how the DAO's join and
 * cleanup queries link an event to its meta and profile records. None of these classes can be
 * instantiated.
 */
package ru.melrano.mobile.clickstream.db.processor;

public final class SberbankAnalyticsDBContract {

    public static final String DB_NAME = "sberbank_analytics.db";
    public static final String TABLE_DATA_NAME = "sba_data";
    public static final String TABLE_META_NAME = "sba_meta";
    public static final String TABLE_PROFILE_NAME = "sba_profile";

    /**
     * Throws rather than only being private, so even reflective instantiation fails.
     */
    private SberbankAnalyticsDBContract() {
        throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
    }

    public static final class SberbankAnalyticsDataFields {
        public static final String ID = "_id";
        public static final String IS_SENDING = "is_sending";
        /**
         * Holds the _id of a row in sba_meta; DELETE_META_WHICH_NOT_EXIST_IN_DATA uses it to find
         * meta rows no event refers to.
         */
        public static final String COLUMN_META_ID = "meta_id";
        public static final String COLUMN_PROFILE_ID = "profile_id";
        public static final String COLUMN_GEO_LATITUDE = "geo_latitude";
        public static final String COLUMN_GEO_LONGITUDE = "geo_longitude";
        public static final String COLUMN_INTERNAL_IP = "internal_ip";
        public static final String COLUMN_TIME_STAMP = "time_stamp";
        public static final String COLUMN_EVENT_CATEGORY = "event_category";
        public static final String COLUMN_EVENT_ACTION = "event_action";
        public static final String COLUMN_PROPERTIES_MAP = "properties_map";
        public static final String COLUMN_CONNECTION_TYPE = "connection_type";
        public static final String COLUMN_BATTERY_LEVEL = "battery_level";
        public static final String COLUMN_CELLULAR_PROVIDER = "cellular_provider";
        public static final String COLUMN_EVENT_TYPE = "event_type";
        public static final String COLUMN_VALUE = "value";

        private SberbankAnalyticsDataFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }

    }

    /**
     * Columns of the meta table: an _id plus the single column holding the meta map.
     */
    public static final class SberbankAnalyticsMetaFields {
        public static final String ID = "_id";
        public static final String COLUMN_META_MAP = "meta_map";


        private SberbankAnalyticsMetaFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }
    }

    /**
     * Same layout as the meta fields: an _id plus one map column.
     */
    public static final class SberbankAnalyticsProfileFields {
        public static final String ID = "_id";
        public static final String COLUMN_PROFILE_MAP = "profile_map";

        private SberbankAnalyticsProfileFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }
    }

}
