/*
 * Implements the analytics storage operations on top of SberbankAnalyticsDao. Events are converted
 * to data entities and stamped with the ids of the newest stored meta and profile records. Reads
 * convert rows back into AnalyticsData and bundle them with their meta and profile maps into an
 * AnalyticsRequestBean. syncMeta and syncProfile must each have stored a record before addNewData
 * will store anything. The only state held is the DAO and one converter, both fixed at
 * construction.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.converter.SberbankAnalyticsDataDBEntityConverter;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

public final class SberbankAnalyticsDBInteractorImpl implements SberbankAnalyticsDBInteractor {

    @NonNull
    private final SberbankAnalyticsDao mSberbankAnalyticsDao;
    @NonNull
    private final SberbankAnalyticsDataDBEntityConverter mConverter;

    public SberbankAnalyticsDBInteractorImpl(@NonNull final SberbankAnalyticsDao sberbankAnalyticsDao) {
        mSberbankAnalyticsDao = Preconditions.checkNotNull(sberbankAnalyticsDao);
        mConverter = new SberbankAnalyticsDataDBEntityConverter();
    }

    @Override
    public void prepareDb(@NonNull final Date maxTimeStampDate) {
        // Clears every sending flag before pruning, so rows left marked by an earlier send become
        // available again.
        mSberbankAnalyticsDao.markAllDataIsNotSending();
        // The cutoff reaches the DAO as a formatted string, not as a Date.
        String maxDate = AnalyticsTimeFormatUtils.formatDate(maxTimeStampDate);
        mSberbankAnalyticsDao.deleteDataBeforeDate(maxDate);

    }

    @Override
    public long addNewData(@NonNull AnalyticsData data) {
        // Stays 0 when no meta or profile exists, which tells the caller that nothing was stored.
        long result = 0;
        SberbankAnalyticsDataDBEntity entity = mConverter.convert(data);
        // The last element of each full list is taken as the current meta or profile.
        SberbankAnalyticsMetaDBEntity currentMetaFields = CollectionUtils.lastOrNull(mSberbankAnalyticsDao.getAllMeta());
        SberbankAnalyticsProfileDBEntity currentProfileFields =
                CollectionUtils.lastOrNull(mSberbankAnalyticsDao.getAllProfile());

        if (currentMetaFields != null && currentProfileFields != null) {

            entity.setMetaId(currentMetaFields.getOwnId());
            entity.setProfileId(currentProfileFields.getOwnId());

            // The result is whatever the DAO's insert returns for the new row.
            result = mSberbankAnalyticsDao.insertData(entity);
        }


        return result;
    }

    @Override
    public void markDataAsSending(@NonNull final List<Long> ids) {
        mSberbankAnalyticsDao.markDataIsSending(ids);
    }

    @Override
    public void markDataAsNotSending(@NonNull final List<Long> ids) {
        mSberbankAnalyticsDao.markDataIsNotSending(ids);
    }

    @Override
    public void removeData(@NonNull final List<Long> ids) {
        mSberbankAnalyticsDao.removeData(ids);
    }

    @Override
    public void syncMeta(@NonNull final Map<String, String> meta) {
        // Clears the stored meta, then inserts one new entity holding a TreeMap copy of the map,
        // so keys are sorted and later changes to the caller's map are not stored.
        mSberbankAnalyticsDao.cleanMeta();
        final SberbankAnalyticsMetaDBEntity sberbankAnalyticsMetaDBEntity = new SberbankAnalyticsMetaDBEntity();
        sberbankAnalyticsMetaDBEntity.setMetaMap(new TreeMap<>(meta));
        mSberbankAnalyticsDao.insertMeta(sberbankAnalyticsMetaDBEntity);
    }

    @Override
    public void syncProfile(@NonNull final Map<String, String> profile) {
        // Same clear-then-insert sequence as syncMeta, for the profile.
        mSberbankAnalyticsDao.cleanProfile();
        final SberbankAnalyticsProfileDBEntity sberbankAnalyticsProfileDBEntity = new SberbankAnalyticsProfileDBEntity();
        sberbankAnalyticsProfileDBEntity.setProfileMap(new TreeMap<>(profile));
        mSberbankAnalyticsDao.insertProfile(sberbankAnalyticsProfileDBEntity);
    }

    @Override
    public AnalyticsRequestBean getLastStoredBean(final int limitRecords) {
        SberbankAnalyticsMetaDBEntity meta = mSberbankAnalyticsDao.getLastMeta();
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getLastProfile();
        // All four values must be present; a missing record or a null map yields null instead of a
        // bean.
        if (meta != null && profile != null && meta.getMetaMap() != null && profile.getProfileMap() != null) {
            // Reads only rows linked to these latest meta and profile ids; limitRecords is passed
            // to the DAO unchanged.
            List<SberbankAnalyticsDataDBEntity> entities =
                    mSberbankAnalyticsDao.getDataByMetaProfile(
                            meta.getOwnId(),
                            profile.getOwnId(), limitRecords);
            // An empty result also gives null, so callers never receive a bean without events.
            if (CollectionUtils.isNotEmpty(entities)) {
                return new AnalyticsRequestBean(
                        meta.getMetaMap(),
                        profile.getProfileMap(),
                        mConverter.reverseList(entities));
            }
        }
        return null;
    }

    @Nullable
    @Override
    public List<AnalyticsData> getLostAnalyticsData(@NonNull final List<Long> excludeIds,
                                                    final int limit) {
        SberbankAnalyticsMetaDBEntity meta = mSberbankAnalyticsDao.getLastMeta();
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getLastProfile();
        if (meta != null && profile != null && meta.getMetaMap() != null && profile.getProfileMap() != null) {
            // Same query as getLastStoredBean but leaving out rows whose ids are in excludeIds;
            // returns null, not an empty list, when nothing matches.
            List<SberbankAnalyticsDataDBEntity> entities =
                    mSberbankAnalyticsDao.getDataByMetaProfileAndNotId(excludeIds, meta.getOwnId(), profile.getOwnId(), limit);
            if (CollectionUtils.isNotEmpty(entities)) {
                return mConverter.reverseList(entities);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public AnalyticsRequestBean getStoredBean(final int metaProfileId) {
        // Rows are fetched by this id alone; meta and profile are then looked up from the first
        // row only, so all rows are treated as sharing one meta and one profile.
        List<SberbankAnalyticsDataDBEntity> entities = mSberbankAnalyticsDao.getDataFromOneBean(metaProfileId);
        if (CollectionUtils.isEmpty(entities)) {
            return null;
        }
        SortedMap<String, String> currentBeanMeta = getMetaById(entities.get(0).getMetaId());
        SortedMap<String, String> currentBeanProfile = getProfileById(entities.get(0).getProfileId());
        // If either record is gone or has no map, no bean can be built and null is returned.
        if (currentBeanMeta == null || currentBeanProfile == null) {
            return null;
        }
        return new AnalyticsRequestBean(
                currentBeanMeta,
                currentBeanProfile,
                mConverter.reverseList(entities));
    }

    /**
     * Returns a new map, empty rather than null when there is no profile, holding each requested
     * field whose value in the latest profile passes StringUtils.isNotEmpty; e.g. a stored profile
     * {a=1} with emptyFields [a] gives {a=1}.
     */
    @Override
    public Map<String, String> restoreProfileData(@NonNull final List<String> emptyFields) {
        final Map<String, String> resultMap = new HashMap<>();
        final SberbankAnalyticsProfileDBEntity currentProfileFields = mSberbankAnalyticsDao.getLastProfile();
        if (currentProfileFields != null && !CollectionUtils.isEmpty(currentProfileFields.getProfileMap())) {
            for (String emptyField : emptyFields) {
                String value = currentProfileFields.getProfileMap().get(emptyField);
                if (StringUtils.isNotEmpty(value)) {
                    resultMap.put(emptyField, value);
                }
            }
        }
        return resultMap;
    }

    /**
     * Returns null both when no meta row has this id and when that row's map is null.
     */
    private SortedMap<String, String> getMetaById(final int id) {

        final SberbankAnalyticsMetaDBEntity metaFields = mSberbankAnalyticsDao.getMetaById(id);
        if (metaFields != null) {
            return metaFields.getMetaMap();
        } else {
            return null;
        }

    }

    /**
     * Profile counterpart of getMetaById, with the same two null cases.
     */
    private SortedMap<String, String> getProfileById(final int id) {

        final SberbankAnalyticsProfileDBEntity profileFields = mSberbankAnalyticsDao.getProfileById(id);
        if (profileFields != null) {
            return profileFields.getProfileMap();
        } else {
            return null;
        }
    }

    @Override
    public int getDatabaseSize() {
        // Reports whatever the DAO's getSize counts.
        return mSberbankAnalyticsDao.getSize();
    }
}
