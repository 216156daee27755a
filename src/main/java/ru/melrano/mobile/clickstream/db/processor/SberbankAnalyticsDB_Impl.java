/*
 * Builds the Room database for three tables: sba_data, sba_meta and sba_profile. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, validates and opens the schema, and hands
 * it to the configured SQLite helper factory. On later opens, Room compares the hash stored in
 * room_master_table with IDENTITY_HASH, and it runs onValidateSchema after migrations. onOpen
 * stores the handle and starts the invalidation tracker, which watches the tables listed in
 * createInvalidationTracker. The DAO is built lazily, once per database instance, and is given
 * this object.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SberbankAnalyticsDB_Impl extends SberbankAnalyticsDB {
  // Written into room_master_table on creation and passed to RoomOpenHelper as both the current
  // and the legacy hash, so any table definition below must stay in step with it.
  private static final String IDENTITY_HASH = "46ae5785d46550de432fc80253670839";

  // volatile so that the unlocked first read in getSberbankAnalyticsDao sees a DAO fully
  // constructed by another thread.
  private volatile SberbankAnalyticsDao _sberbankAnalyticsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // DATABASE_VERSION comes from the parent class. RoomOpenHelper compares it with the file's
    // user_version to decide between creating, migrating or recreating the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(DATABASE_VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // meta_id and profile_id are plain INTEGER NOT NULL columns with no foreign key, so
        // deleting meta or profile rows leaves event rows untouched. time_stamp is stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `meta_id` INTEGER NOT NULL, `profile_id` INTEGER NOT NULL, `is_sending` INTEGER NOT NULL, `event_category` TEXT, `event_action` TEXT NOT NULL, `event_type` TEXT, `value` TEXT, `time_stamp` TEXT NOT NULL, `geo_latitude` TEXT, `geo_longitude` TEXT, `cellular_provider` TEXT, `battery_level` TEXT, `connection_type` TEXT, `internal_ip` TEXT, `properties_map` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_meta` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `meta_map` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_profile` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profile_map` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps one row with id 42. INSERT OR REPLACE overwrites it on a rerun
        // instead of failing on the primary key.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped. room_master_table stays and gets its hash
        // rewritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `sba_data`");
        db.execSQL("DROP TABLE IF EXISTS `sba_meta`");
        db.execSQL("DROP TABLE IF EXISTS `sba_profile`");
        // The list is read into a local once and null-checked, since mCallbacks is null when no
        // callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Listeners are told here because every stored event, meta row and profile row has
            // just been discarded.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored before the tracker is initialised and before user callbacks run, so
        // code reached from them works on this open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are removed before migrations run. None of the three tables
        // here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is rebuilt after a migration, because onPreMigrate drops nothing that needs
      // restoring.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Tables are checked in the order data, meta, profile, and the first mismatch is returned.
      // Room reports an invalid result as a failed open, carrying the Expected/Found text.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity of 16 equals the column count. In each Column, the boolean mirrors NOT NULL
        // in the CREATE statement, and a primary key position of 1 marks _id as the sole key
        // column while 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsSbaData = new HashMap<String, TableInfo.Column>(16);
        _columnsSbaData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("meta_id", new TableInfo.Column("meta_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("is_sending", new TableInfo.Column("is_sending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("event_category", new TableInfo.Column("event_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("event_action", new TableInfo.Column("event_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("geo_latitude", new TableInfo.Column("geo_latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("geo_longitude", new TableInfo.Column("geo_longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("cellular_provider", new TableInfo.Column("cellular_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("battery_level", new TableInfo.Column("battery_level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("connection_type", new TableInfo.Column("connection_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("internal_ip", new TableInfo.Column("internal_ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaData.put("properties_map", new TableInfo.Column("properties_map", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A mismatch in sba_data returns at once, so the meta and profile tables are not
        // inspected.
        final RoomOpenHelper.ValidationResult _resultSbaData = validateTable(db, "sba_data", _columnsSbaData, SberbankAnalyticsDataDBEntity.class);
        if (!_resultSbaData.isValid) {
          return _resultSbaData;
        }
        final HashMap<String, TableInfo.Column> _columnsSbaMeta = new HashMap<String, TableInfo.Column>(2);
        _columnsSbaMeta.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaMeta.put("meta_map", new TableInfo.Column("meta_map", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultSbaMeta = validateTable(db, "sba_meta", _columnsSbaMeta, SberbankAnalyticsMetaDBEntity.class);
        if (!_resultSbaMeta.isValid) {
          return _resultSbaMeta;
        }
        final HashMap<String, TableInfo.Column> _columnsSbaProfile = new HashMap<String, TableInfo.Column>(2);
        _columnsSbaProfile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSbaProfile.put("profile_map", new TableInfo.Column("profile_map", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        return validateTable(db, "sba_profile", _columnsSbaProfile, SberbankAnalyticsProfileDBEntity.class);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The expected TableInfo declares no foreign keys and no indices, and it is compared with what
  // TableInfo.read finds in the file. For example, a missing column or a changed NOT NULL flag
  // makes equals fail, and the message reads as the table name, the entity class name in
  // parentheses, and then both descriptions.
  private static RoomOpenHelper.ValidationResult validateTable(final SupportSQLiteDatabase db,
      final String tableName, final Map<String, TableInfo.Column> columns, final Class<?> entity) {
    final TableInfo _info = new TableInfo(tableName, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(db, tableName);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, tableName + "(" + entity.getName() + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Writes to the three
    // named tables notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sba_data", "sba_meta", "sba_profile");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread guards the method against the main thread. The three DELETEs share one
    // transaction, so either every table is emptied or the rollback keeps all rows.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sba_data`");
      _db.execSQL("DELETE FROM `sba_meta`");
      _db.execSQL("DELETE FROM `sba_profile`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even when a DELETE throws, so the checkpoint and VACUUM also follow
      // a rolled-back clear.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty list because it needs no type converters.
    _typeConvertersMap.put(SberbankAnalyticsDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so the supplied spec map is ignored and the list is empty.
    return new ArrayList<Migration>();
  }

  @Override
  public SberbankAnalyticsDao getSberbankAnalyticsDao() {
    // Double-checked locking: the fast path returns without a lock, and the check inside
    // synchronized makes two racing callers share one DAO.
    if (_sberbankAnalyticsDao != null) {
      return _sberbankAnalyticsDao;
    } else {
      synchronized(this) {
        if(_sberbankAnalyticsDao == null) {
          _sberbankAnalyticsDao = new SberbankAnalyticsDao_Impl(this);
        }
        return _sberbankAnalyticsDao;
      }
    }
  }
}
