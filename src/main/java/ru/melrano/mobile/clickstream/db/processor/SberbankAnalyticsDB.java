/*
 * Room database base class exposing the one analytics DAO, at schema version 6.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.room.RoomDatabase;

public abstract class SberbankAnalyticsDB extends RoomDatabase {
    static final int DATABASE_VERSION = 6;

    public abstract SberbankAnalyticsDao getSberbankAnalyticsDao();
}
