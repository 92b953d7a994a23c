/*
 * Room database implementation with a single table, purchase_table, whose rows hold a non-null
 * text data column and an autoincrement id. createOpenHelper wraps a schema-version-1
 * RoomOpenHelper delegate that creates, drops, opens and validates that schema. The factory from
 * the configuration then builds the SQLite helper around it. The invalidation tracker watches
 * purchase_table, and onOpen hands it the live database. clearAllTables empties the table in a
 * transaction, then checkpoints and compacts the file.
 */
package axis.android.sdk.billing.repository.local;

import androidx.room.util.TableInfo;

import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.PurchaseDao;
import dao.PurchaseDao_Impl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty and purchase_table is the only
    // table tracked.
    HashMap<String, String> _shadowTablesMap =new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables =new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchase_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version. RoomOpenHelper compares the two hash strings
    // passed at the end with the identity_hash stored in room_master_table when the database
    // opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row. IF NOT EXISTS lets a
        // repeated call leave existing tables alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row. The stored value equals the
        // first of the two strings passed to RoomOpenHelper below, so keep the two literals identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09e99f7519f6eae8af443d5dc5bdc03d')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // The table is dropped before each item in mCallbacks gets onDestructiveMigration, so those calls run against a database
        // that no longer has purchase_table.
        db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, so entries added to mCallbacks during
          // notification are not called in this pass.
          for (int _i = 0, _size = LocalBillingDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is assigned before the tracker and the items in mCallbacks run, so all of them see this db.
        LocalBillingDb_Impl.this.mDatabase = db;
        // The tracker is initialised with this db before any callback's onOpen, so callbacks
        // already run with invalidation tracking in place.
        LocalBillingDb_Impl.this.internalInitInvalidationTracker(db);
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Drops the triggers Room uses to keep full-text tables in sync, as part of finishing a
        // migration.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPurchaseTable = new HashMap<String, TableInfo.Column>(2);
        // The values after the type are not-null, position within the primary key, and default
        // value. Position 0 means the column is not part of the key, so only id is the key.
        _columnsPurchaseTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsPurchaseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchaseTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchaseTable = new TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final TableInfo _existingPurchaseTable = TableInfo.read(db, "purchase_table");
        // Any difference in columns, types, nullability, key positions, foreign keys or indices
        // fails here. The message then shows the expected and found definitions side by side, and
        // RoomOpenHelper refuses to open the database.
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new RoomOpenHelper.ValidationResult(false, "purchase_table(axis.android.sdk.billing.repository.local.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "09e99f7519f6eae8af443d5dc5bdc03d", "df6815eda26564935ab118f52ee8559b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If execSQL throws, setTransactionSuccessful is never reached, so endTransaction in the
      // finally block rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `purchase_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction closes, a full WAL checkpoint writes logged pages back to the main
      // file. VACUUM then rebuilds that file to reclaim the freed space. SQLite rejects VACUUM
      // inside a transaction, so the check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
          Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations are defined, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returned empty, since no auto migration needs a spec.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet =new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter classes are listed so Room can check, when the database is built, that
    // each required type converter was supplied.
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

}
