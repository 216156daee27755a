/*
 * Declares, as abstract methods, every database operation the interactor needs over the data, meta
 * and profile tables: sending-flag updates on event rows, deletions by id or by date, inserts,
 * lookups by id and by meta/profile pair, and a size query. Three SQL strings are also built here
 * from the contract's table and column names rather than literals, so renaming a column in the
 * contract changes them too.
 */
package ru.melrano.mobile.clickstream.db.processor;

import static ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.TABLE_DATA_NAME;
import static ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.TABLE_META_NAME;
import static ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.TABLE_PROFILE_NAME;

import java.util.List;

import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.SberbankAnalyticsDataFields;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.SberbankAnalyticsMetaFields;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract.SberbankAnalyticsProfileFields;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;

public abstract class SberbankAnalyticsDao {
    /**
     * Groups data rows by meta_id and profile_id, keeps the one group with the highest meta_id
     * (ordering is by meta_id only), and joins back to return every event row carrying that pair;
     * e.g. with pairs (1,1) and (3,2) present, all rows with meta_id 3 and profile_id 2 come back.
     */
    private static final String SELECT_EVENTS_WITH_ONE_META_AND_PROFILE =
            "SELECT t1.* FROM " + TABLE_DATA_NAME + " t1 JOIN " +
                    " (SELECT " + SberbankAnalyticsDataFields.COLUMN_META_ID +
                    ", " + SberbankAnalyticsDataFields.COLUMN_PROFILE_ID +
                    " FROM " + TABLE_DATA_NAME +
                    " GROUP BY " + SberbankAnalyticsDataFields.COLUMN_META_ID +
                    ", " + SberbankAnalyticsDataFields.COLUMN_PROFILE_ID +
                    " ORDER BY " + SberbankAnalyticsDataFields.COLUMN_META_ID + " DESC LIMIT 1) t2 ON " +
                    "t1." + SberbankAnalyticsDataFields.COLUMN_META_ID + "=t2." + SberbankAnalyticsDataFields.COLUMN_META_ID
                    + " AND t1." + SberbankAnalyticsDataFields.COLUMN_PROFILE_ID + "=t2." + SberbankAnalyticsDataFields.COLUMN_PROFILE_ID;
    /**
     * Removes meta rows whose _id appears in no data row's meta_id, that is, meta no stored event
     * refers to.
     */
    private static final String DELETE_META_WHICH_NOT_EXIST_IN_DATA =
            "DELETE FROM " + TABLE_META_NAME +
                    " WHERE " + TABLE_META_NAME + "." + SberbankAnalyticsMetaFields.ID +
                    " NOT IN (SELECT " + TABLE_DATA_NAME + "." + SberbankAnalyticsDataFields.COLUMN_META_ID +
                    " FROM " + TABLE_DATA_NAME + ")";
    /**
     * Same cleanup for profile rows not referenced by any data row's profile_id.
     */
    private static final String DELETE_PROFILE_WHICH_NOT_EXIST_IN_DATA =
            "DELETE FROM " + TABLE_PROFILE_NAME +
                    " WHERE " + TABLE_PROFILE_NAME + "." + SberbankAnalyticsProfileFields.ID +
                    " NOT IN (SELECT " + TABLE_DATA_NAME + "." + SberbankAnalyticsDataFields.COLUMN_PROFILE_ID +
                    " FROM " + TABLE_DATA_NAME + ")";

    public abstract void markAllDataIsNotSending();

    /**
     * Takes the cutoff as a string, which the interactor formats with AnalyticsTimeFormatUtils.
     */
    public abstract void deleteDataBeforeDate(String dateToDeleteFrom);

    public abstract void markDataIsSending(List<Long> ids);

    public abstract void markDataIsNotSending(List<Long> ids);

    public abstract void removeData(List<Long> ids);

    public abstract long insertData(SberbankAnalyticsDataDBEntity entity);

    public abstract void cleanMeta();

    public abstract SberbankAnalyticsMetaDBEntity getMetaById(int id);

    public abstract void insertMeta(SberbankAnalyticsMetaDBEntity entity);

    /**
     * Called by the interactor with the newest meta and profile ids and its record limit.
     */
    public abstract List<SberbankAnalyticsDataDBEntity> getDataByMetaProfile(Integer metaId, Integer profileId, int limits);

    public abstract List<SberbankAnalyticsDataDBEntity> getDataByMetaProfileAndNotId(List<Long> exceptIds, Integer metaId, Integer profileId, int limits);

    /**
     * Returns the rows of one bean selected by id; the interactor reads meta and profile from the
     * first row only.
     */
    public abstract List<SberbankAnalyticsDataDBEntity> getDataFromOneBean(int id);

    public abstract void cleanProfile();

    public abstract SberbankAnalyticsProfileDBEntity getProfileById(int id);

    public abstract void insertProfile(SberbankAnalyticsProfileDBEntity entity);

    public abstract List<SberbankAnalyticsProfileDBEntity> getAllProfile();

    public abstract List<SberbankAnalyticsMetaDBEntity> getAllMeta();

    /**
     * getLastMeta and getLastProfile may return null, and every caller in the interactor checks
     * for it.
     */
    public abstract SberbankAnalyticsMetaDBEntity getLastMeta();

    public abstract SberbankAnalyticsProfileDBEntity getLastProfile();

    public abstract int getSize();
}
