/*
 * Concrete Room database behind DownloadDatabase. Its open helper uses a version-4 delegate that
 * creates, drops and validates the downloads table and passes lifecycle events to registered
 * callbacks. Room creates this helper when the database is built. The delegate's onValidateSchema
 * checks the live table after creation or migration. It also lazily creates a single DAO and
 * declares invalidation tracking, the absence of auto-migrations, and the type converters the DAO
 * needs.
 */
package axis.android.sdk.downloads.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.download.db.DownloadDao;
import app.download.db.DownloadDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // Volatile so the unlocked first read in downloadDao sees a fully constructed DAO published by
  // another thread.
  private volatile DownloadDao downloadDaoInstance;

  @Override
  public DownloadDao downloadDao() {
    // Double-checked locking: the fast path skips the lock, and the second check inside the lock
    // stops two threads from each creating a DAO.
    if (downloadDaoInstance != null) {
      return downloadDaoInstance;
    } else {
      synchronized(this) {
        if(downloadDaoInstance == null) {
          downloadDaoInstance = new DownloadDaoImpl(this);
        }
        return downloadDaoInstance;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Rows are deleted but the table is kept, inside a transaction so either all rows go or none.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `downloads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the downloads table is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloads");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4 here must match the end of the migration chain registered in
    // DownloadDatabase.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key lets the same item id appear once per account_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` TEXT NOT NULL, `request_url` TEXT, `title` TEXT, `sub_title` TEXT, `download_status` TEXT, `playback_media_meta` TEXT, `user_profile` TEXT, `local_file_url` TEXT, `local_file_name` TEXT, `timestamp` INTEGER NOT NULL, `account_id` TEXT NOT NULL, `resume_point` INTEGER NOT NULL, `Kids` INTEGER, `is_renewed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`, `account_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash matches the first hash passed to RoomOpenHelper below; Room
        // compares them on open to detect schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a5dcaf5c1c15852f6119e0c9f5f71088')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the database destructively; callbacks are told after the table
        // is dropped.
        _db.execSQL("DROP TABLE IF EXISTS `downloads`");
        if (DownloadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownloadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DownloadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownloadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set up before user callbacks run, so
        // callbacks already see a ready database.
        DownloadDatabase_Impl.this.mDatabase = _db;
        DownloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DownloadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownloadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers after a migration. The downloads table has no
        // such tables, so nothing is expected to match.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null, primary-key position, default and source. For
        // example, account_id is not-null at key position 2, and is_renewed has default "0".
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(14);
        _columnsDownloads.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDownloads.put("request_url", new TableInfo.Column("request_url", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("download_status", new TableInfo.Column("download_status", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("playback_media_meta", new TableInfo.Column("playback_media_meta", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("user_profile", new TableInfo.Column("user_profile", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("local_file_url", new TableInfo.Column("local_file_url", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("local_file_name", new TableInfo.Column("local_file_name", "TEXT", false, 0, null, 1));
        _columnsDownloads.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 2, null, 1));
        _columnsDownloads.put("resume_point", new TableInfo.Column("resume_point", "INTEGER", true, 0, null, 1));
        _columnsDownloads.put("Kids", new TableInfo.Column("Kids", "INTEGER", false, 0, null, 1));
        _columnsDownloads.put("is_renewed", new TableInfo.Column("is_renewed", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(_db, "downloads");
        // Any difference in columns, keys or indices yields a failed result with the expected and
        // found descriptions, and Room then refuses to open the database with that message.
        if (! _infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "downloads(axis.android.sdk.downloads.db.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a5dcaf5c1c15852f6119e0c9f5f71088", "238b1f0b0b592816caa6be0d2bf50fb3");
    // The file name comes from the Room configuration set by the builder in DownloadDatabase.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist; upgrades rely only on the manual migrations.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs =
        new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks that the converters DownloadDaoImpl lists are supplied before the DAO is used.
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
