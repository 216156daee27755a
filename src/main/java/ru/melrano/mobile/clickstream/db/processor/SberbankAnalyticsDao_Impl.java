/*
 * Stores analytics events in sba_data and the key/value maps they refer to in sba_meta and
 * sba_profile, linked through each event's meta_id and profile_id, by implementing the abstract
 * DAO on top of Room. The constructor builds the three insertion adapters and four fixed
 * statements once. Every method then asserts it is not inside a suspending transaction and runs
 * its work on the shared database. Map columns pass through one shared converter: to a string on
 * insert and back to a SortedMap on read. The is_sending flag marks rows handed out for sending,
 * and the readers that filter on it only return rows whose flag is 0.
 */
package ru.melrano.mobile.clickstream.db.processor;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.converter.AnalyticsPropertiesMapTypeConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SberbankAnalyticsDao_Impl extends SberbankAnalyticsDao {
  // Database that every adapter, shared statement and query below compiles against; all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Writes one event row per call, binding all sixteen columns in the order the INSERT lists them.
  private final EntityInsertionAdapter<SberbankAnalyticsDataDBEntity> __insertionAdapterOfSberbankAnalyticsDataDBEntity;

  private final EntityInsertionAdapter<SberbankAnalyticsMetaDBEntity> __insertionAdapterOfSberbankAnalyticsMetaDBEntity;

  private final EntityInsertionAdapter<SberbankAnalyticsProfileDBEntity> __insertionAdapterOfSberbankAnalyticsProfileDBEntity;

  // One converter instance serves all three map columns in both directions: convert on write,
  // reverse on read. Changing its format changes how stored rows are parsed.
  private final AnalyticsPropertiesMapTypeConverter __analyticsPropertiesMapTypeConverter = new AnalyticsPropertiesMapTypeConverter();

  // The shared statements hold fixed SQL that is compiled once and then reused. Each use must pair
  // acquire with release, and the methods below do this in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfMarkAllDataIsNotSending;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDataBeforeDate;

  private final SharedSQLiteStatement __preparedStmtOfCleanMeta;

  private final SharedSQLiteStatement __preparedStmtOfCleanProfile;

  // Only builds objects; no SQL runs until a method is called, so construction does not touch the
  // database file.
  public SberbankAnalyticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSberbankAnalyticsDataDBEntity = new EntityInsertionAdapter<SberbankAnalyticsDataDBEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an own id of 0 into NULL, so a new entity can carry 0 and any other
        // id is inserted as given. OR ABORT makes a constraint violation, such as a duplicate _id,
        // throw instead of replacing the row.
        return "INSERT OR ABORT INTO `sba_data` (`_id`,`meta_id`,`profile_id`,`is_sending`,`event_category`,`event_action`,`event_type`,`value`,`time_stamp`,`geo_latitude`,`geo_longitude`,`cellular_provider`,`battery_level`,`connection_type`,`internal_ip`,`properties_map`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          SberbankAnalyticsDataDBEntity value) {
        // Ordinals are 1-based and must match the column list in createQuery: _id is 1, meta_id 2,
        // profile_id 3, and so on to properties_map at 16.
        stmt.bindLong(1, value.getOwnId());
        stmt.bindLong(2, value.getMetaId());
        stmt.bindLong(3, value.getProfileId());
        final int _tmp;
        // The flag is stored as 1 or 0; the readers turn it back with "!= 0", so any nonzero value
        // reads as true.
        _tmp = value.isSending() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Each nullable string column is bound as SQL NULL when the getter returns null, because
        // bindString does not take a null value.
        if (value.getEventCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventCategory());
        }
        if (value.getEventAction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventAction());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventType());
        }
        if (value.getValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeStamp());
        }
        if (value.getGeoLatitude() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGeoLatitude());
        }
        if (value.getGeoLongitude() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGeoLongitude());
        }
        if (value.getCellularProvider() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCellularProvider());
        }
        if (value.getBatteryLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBatteryLevel());
        }
        if (value.getConnectionType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConnectionType());
        }
        if (value.getInternalIP() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getInternalIP());
        }
        // The properties map is stored as one string column; if the converter yields null, the
        // column is stored as NULL, and reverse later gets that null back.
        final String _tmp_1 = __analyticsPropertiesMapTypeConverter.convert(value.getPropertiesMap());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfSberbankAnalyticsMetaDBEntity = new EntityInsertionAdapter<SberbankAnalyticsMetaDBEntity>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the data insert: an own id of 0 becomes NULL, and a duplicate nonzero id
        // aborts.
        return "INSERT OR ABORT INTO `sba_meta` (`_id`,`meta_map`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          SberbankAnalyticsMetaDBEntity value) {
        stmt.bindLong(1, value.getOwnId());
        final String _tmp;
        // The meta map goes through the same converter as the event properties, so both columns
        // share one text format.
        _tmp = __analyticsPropertiesMapTypeConverter.convert(value.getMetaMap());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfSberbankAnalyticsProfileDBEntity = new EntityInsertionAdapter<SberbankAnalyticsProfileDBEntity>(__db) {
      @Override
      public String createQuery() {
        // Mirrors the meta insert for profiles: a 0 id is turned into NULL, and a duplicate id
        // aborts.
        return "INSERT OR ABORT INTO `sba_profile` (`_id`,`profile_map`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          SberbankAnalyticsProfileDBEntity value) {
        stmt.bindLong(1, value.getOwnId());
        final String _tmp;
        // The profile map is serialized like the meta map; a null result is stored as SQL NULL.
        _tmp = __analyticsPropertiesMapTypeConverter.convert(value.getProfileMap());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfMarkAllDataIsNotSending = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every row without a WHERE clause, so all events become visible again
        // to the readers that require is_sending = 0.
        final String _query = "UPDATE sba_data SET is_sending = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDataBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's date() cuts both sides down to a calendar day, so rows from the whole cutoff
        // day are deleted too. If either side cannot be parsed, date() gives NULL and the
        // comparison matches nothing, so a null or malformed argument deletes no rows.
        final String _query = "DELETE FROM sba_data WHERE date(time_stamp) <= date(?)";
        return _query;
      }
    };
    this.__preparedStmtOfCleanMeta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes meta rows that no event references any more. It has to run after event rows are
        // removed, otherwise the meta rows they used still count as referenced.
        final String _query = "DELETE FROM sba_meta WHERE sba_meta._id NOT IN (SELECT sba_data.meta_id FROM sba_data)";
        return _query;
      }
    };
    this.__preparedStmtOfCleanProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same orphan cleanup for profiles: a profile row survives only while some sba_data row
        // holds its _id in profile_id.
        final String _query = "DELETE FROM sba_profile WHERE sba_profile._id NOT IN (SELECT sba_data.profile_id FROM sba_data)";
        return _query;
      }
    };
  }

  @Override
  public long insertData(SberbankAnalyticsDataDBEntity entityData) {
    // This is Room's guard that the blocking call is not made from inside a coroutine (suspending)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id, which is the value nullif let SQLite assign when
      // the own id was 0. If the insert throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfSberbankAnalyticsDataDBEntity.insertAndReturnId(entityData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMeta(SberbankAnalyticsMetaDBEntity entityMeta) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No id is returned here. getLastMeta reads back the row with the highest _id.
      __insertionAdapterOfSberbankAnalyticsMetaDBEntity.insert(entityMeta);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertProfile(SberbankAnalyticsProfileDBEntity entityProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insertMeta: a failed insert skips setTransactionSuccessful, so the finally block
      // rolls it back.
      __insertionAdapterOfSberbankAnalyticsProfileDBEntity.insert(entityProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAllDataIsNotSending() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // the compiled statement is never returned while it is still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllDataIsNotSending.acquire();
    __db.beginTransaction();
    try {
      // The affected row count is dropped, so a caller cannot tell how many rows were reset.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllDataIsNotSending.release(_stmt);
    }
  }

  @Override
  public void deleteDataBeforeDate(String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataBeforeDate.acquire();
    // There is only one placeholder, so the date always binds at index 1. A null date is bound as
    // NULL, and the date() comparison then matches no rows.
    int _argIndex = 1;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataBeforeDate.release(_stmt);
    }
  }

  @Override
  public void cleanMeta() {
    __db.assertNotSuspendingTransaction();
    // cleanMeta and cleanProfile are separate calls, each in its own transaction, so one can
    // succeed while the other fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanMeta.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanMeta.release(_stmt);
    }
  }

  @Override
  public void cleanProfile() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanProfile.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanProfile.release(_stmt);
    }
  }

  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataByMetaProfileAndNotId(List<Long> exceptIds,
      Integer metaId, Integer profileId, int limit) {
    // The SQL is built per call because the NOT IN list needs one placeholder per excluded id.
    // That is why this method cannot use a fixed statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM sba_data WHERE _id NOT IN (");
    final int _inputSize = exceptIds.size();
    // Appends comma-separated question marks; for three ids this writes "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Parameters after the list are numbered after the ids. meta_id, profile_id and the limit take
    // the last three positions.
    _stringBuilder.append(") AND meta_id = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND profile_id = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND is_sending= 0  ORDER BY _id DESC LIMIT (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The total is the number of excluded ids plus three. With exceptIds = [7, 9], the count is 5:
    // ids at 1–2, metaId at 3, profileId at 4, limit at 5.
    final int _argCount = 0 + _inputSize + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as NULL. Because NOT IN is unknown when its list holds a NULL, such
    // an element makes the query return no rows.
    for (Long _item : exceptIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is reset from the list size rather than from the loop counter, so it stays correct
    // even if the list changes size mid-iteration.
    _argIndex = 1 + _inputSize;
    // A null metaId binds NULL, and "meta_id = NULL" is never true in SQL, so the result is empty.
    // The same holds for a null profileId.
    if (metaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, metaId);
    }
    _argIndex = 2 + _inputSize;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    // SQLite treats a negative LIMIT as no upper bound, so -1 returns every matching row.
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The flag false asks DBUtil for the cursor as is, not an in-memory copy, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up columns by name keeps the mapping right whatever order SELECT * returns them
      // in. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      // getCount is used only to size the list up front; rows come back newest first because the
      // query orders by _id DESC.
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item_1;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMeta_id;
        // meta_id and profile_id are read as int even though they were bound with bindLong, so
        // values beyond int range would wrap.
        _tmpMeta_id = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfile_id;
        _tmpProfile_id = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSending);
        // Any nonzero stored flag reads as true; in practice only rows with 0 pass the WHERE
        // clause here.
        _tmpIsSending = _tmp != 0;
        final String _tmpEvent_category;
        _tmpEvent_category = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEvent_action;
        _tmpEvent_action = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEvent_type;
        _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeo_latitude;
        _tmpGeo_latitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeo_longitude;
        _tmpGeo_longitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellular_provider;
        _tmpCellular_provider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBattery_level;
        _tmpBattery_level = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnection_type;
        _tmpConnection_type = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternal_ip;
        _tmpInternal_ip = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpProperties_map;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        // reverse parses the stored string back into a SortedMap; a NULL column hands reverse a
        // null string.
        _tmpProperties_map = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item_1 = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMeta_id,_tmpProfile_id,_tmpIsSending,_tmpEvent_category,_tmpEvent_action,_tmpEvent_type,_tmpValue,_tmpTime_stamp,_tmpGeo_latitude,_tmpGeo_longitude,_tmpCellular_provider,_tmpBattery_level,_tmpConnection_type,_tmpInternal_ip,_tmpProperties_map);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success and on exceptions
      // alike. The statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataByMetaProfile(Integer metaId,
      Integer profileId, int limit) {
    // This is the same selection as getDataByMetaProfileAndNotId without the exclusion list, so it
    // has exactly three parameters. It returns the newest unsent rows of one meta/profile pair.
    final String _sql = "SELECT * FROM sba_data WHERE meta_id = (?) AND profile_id = (?) AND is_sending= 0  ORDER BY _id DESC LIMIT (?)";
    // The argument count of 3 must match the three question marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null metaId or profileId binds NULL, which matches no rows.
    if (metaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, metaId);
    }
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    _argIndex = 3;
    // The limit binds last, as the third parameter; a negative value removes the bound.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMeta_id;
        _tmpMeta_id = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfile_id;
        _tmpProfile_id = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSending);
        _tmpIsSending = _tmp != 0;
        final String _tmpEvent_category;
        _tmpEvent_category = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEvent_action;
        _tmpEvent_action = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEvent_type;
        _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeo_latitude;
        _tmpGeo_latitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeo_longitude;
        _tmpGeo_longitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellular_provider;
        _tmpCellular_provider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBattery_level;
        _tmpBattery_level = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnection_type;
        _tmpConnection_type = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternal_ip;
        _tmpInternal_ip = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpProperties_map;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        _tmpProperties_map = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMeta_id,_tmpProfile_id,_tmpIsSending,_tmpEvent_category,_tmpEvent_action,_tmpEvent_type,_tmpValue,_tmpTime_stamp,_tmpGeo_latitude,_tmpGeo_longitude,_tmpCellular_provider,_tmpBattery_level,_tmpConnection_type,_tmpInternal_ip,_tmpProperties_map);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataFromOneBean(int limit) {
    // The subquery picks one (meta_id, profile_id) group with the highest meta_id. When that
    // meta_id has several profiles, nothing in the ORDER BY chooses between them. The join then
    // returns rows of that pair with no is_sending filter and no ordering, capped by the limit.
    final String _sql = "SELECT t1.* FROM sba_data t1 JOIN  (SELECT meta_id, profile_id FROM sba_data GROUP BY meta_id, profile_id ORDER BY meta_id DESC LIMIT 1) t2 ON t1.meta_id=t2.meta_id AND t1.profile_id=t2.profile_id LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is the only parameter, and it caps the joined rows, not the groups; the subquery's
    // LIMIT 1 is fixed.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // An empty sba_data makes the subquery yield no group, so the join and the returned list are
    // empty.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMeta_id;
        _tmpMeta_id = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfile_id;
        _tmpProfile_id = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSending);
        _tmpIsSending = _tmp != 0;
        final String _tmpEvent_category;
        _tmpEvent_category = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEvent_action;
        _tmpEvent_action = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEvent_type;
        _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeo_latitude;
        _tmpGeo_latitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeo_longitude;
        _tmpGeo_longitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellular_provider;
        _tmpCellular_provider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBattery_level;
        _tmpBattery_level = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnection_type;
        _tmpConnection_type = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternal_ip;
        _tmpInternal_ip = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpProperties_map;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        _tmpProperties_map = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMeta_id,_tmpProfile_id,_tmpIsSending,_tmpEvent_category,_tmpEvent_action,_tmpEvent_type,_tmpValue,_tmpTime_stamp,_tmpGeo_latitude,_tmpGeo_longitude,_tmpCellular_provider,_tmpBattery_level,_tmpConnection_type,_tmpInternal_ip,_tmpProperties_map);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SberbankAnalyticsMetaDBEntity> getAllMeta() {
    // The query has no parameters, so the argument count is 0. It returns every meta row in table
    // order, with maps parsed.
    final String _sql = "SELECT * FROM sba_meta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final List<SberbankAnalyticsMetaDBEntity> _result = new ArrayList<SberbankAnalyticsMetaDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsMetaDBEntity _item;
        final int _tmpOwnId;
        // Meta ids are read as int, matching the int the meta entity is built with.
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        // Each meta map goes through the same reverse as the event properties.
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _item = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsMetaDBEntity getLastMeta() {
    // The subquery picks the largest _id. On an empty table MAX is NULL, the outer WHERE matches
    // nothing, and the method returns null.
    final String _sql = "SELECT * FROM sba_meta WHERE _id = (SELECT MAX(_id) FROM sba_meta)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final SberbankAnalyticsMetaDBEntity _result;
      // At most one row can match, since the subquery yields a single _id, so only the first row
      // is read.
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
      } else {
        // A null result means the table is empty; callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsMetaDBEntity getMetaById(int id) {
    // The id binds as a long at index 1. LIMIT 1 makes sure only one row is read.
    final String _sql = "SELECT * FROM sba_meta WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final SberbankAnalyticsMetaDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
      } else {
        // If no meta row has this id, the result is null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SberbankAnalyticsProfileDBEntity> getAllProfile() {
    // The profile version of getAllMeta: every profile row, with profile_map parsed back into a
    // map.
    final String _sql = "SELECT * FROM sba_profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final List<SberbankAnalyticsProfileDBEntity> _result = new ArrayList<SberbankAnalyticsProfileDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsProfileDBEntity _item;
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _item = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsProfileDBEntity getLastProfile() {
    // The profile version of getLastMeta: it returns the highest-_id profile, or null when the
    // table is empty.
    final String _sql = "SELECT * FROM sba_profile WHERE _id = (SELECT MAX(_id) FROM sba_profile)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final SberbankAnalyticsProfileDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsProfileDBEntity getProfileById(int id) {
    // It looks up a single profile by id and returns null when none exists.
    final String _sql = "SELECT * FROM sba_profile WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final SberbankAnalyticsProfileDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSize() {
    // COUNT(*) always yields one row, even on an empty table, so the result is 0 for an empty
    // table. The count includes rows whose flag is set.
    final String _sql = "SELECT COUNT(*) FROM sba_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // The fallback only applies if the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeData(List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built per call because the IN list needs one placeholder per id. For ids [3, 5,
    // 8] it becomes "DELETE FROM sba_data WHERE _id IN (?,?,?)".
    _stringBuilder.append("DELETE FROM sba_data WHERE _id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh each time rather than taken from a shared statement, since
    // its text depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind in list order from index 1. A null element binds NULL and matches no row, and
    // duplicates only repeat a match.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in its own transaction, so a failure leaves every listed row in place. It
    // does not remove orphaned meta or profile rows; cleanMeta and cleanProfile do that.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markDataIsSending(List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Sets the flag for the listed ids. While set, these rows are skipped by the readers that
    // filter on is_sending = 0, until markDataIsNotSending or markAllDataIsNotSending clears it.
    _stringBuilder.append("UPDATE sba_data SET is_sending = 1 WHERE _id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The update is atomic for the whole list: either every listed row gets the flag or none does.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markDataIsNotSending(List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Clears the flag only for the listed ids, so those rows are returned again by the is_sending
    // = 0 readers. Other flagged rows stay hidden.
    _stringBuilder.append("UPDATE sba_data SET is_sending = 0 WHERE _id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Ids that no longer exist are ignored by the IN match, so calling this after removeData on
    // the same ids changes nothing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
