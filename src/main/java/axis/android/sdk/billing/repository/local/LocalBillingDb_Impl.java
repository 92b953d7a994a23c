package axis.android.sdk.billing.repository.local;

import a1.f_2;

import androidx.room.d0_2;
import androidx.room.m_2;
import androidx.room.w_2;

import c1.i_2;
import c1.j_2;

import dao.PurchaseDao;
import dao.PurchaseDao_Impl;

import z0.a_2;
import z0.b_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {

  @Override
  protected w_2 g() {
    HashMap<String, String> _shadowTablesMap =new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables =new HashMap<>(0);
    // purchase_table is the only table named, with no shadow tables and no views.
    return new w_2(this, _shadowTablesMap, _viewTables, "purchase_table");
  }

  @Override
  protected j_2 h(m_2 configuration) {
    final d0_2 _openCallback = new d0_2(configuration, new d0_2.a_2(1) {
      @Override
      public void a(final i_2 db) {
        // IF NOT EXISTS leaves both statements harmless when the tables already exist.
        db.D("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.D("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row. The stored value equals the
        // first of the two strings passed to d0_2 below, so keep the two literals identical.
        db.D("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09e99f7519f6eae8af443d5dc5bdc03d')");
      }

      @Override
      public void b(final i_2 db) {
        // The table is dropped before each item in h gets b, so those calls run against a database
        // that no longer has purchase_table.
        db.D("DROP TABLE IF EXISTS `purchase_table`");
        if (LocalBillingDb_Impl.this.h != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(final i_2 db) {
        if (LocalBillingDb_Impl.this.h != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final i_2 db) {
        // a is assigned before t and the items in h run, so all of them see this db in a.
        LocalBillingDb_Impl.this.a = db;
        LocalBillingDb_Impl.this.t(db);
        if (LocalBillingDb_Impl.this.h != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final i_2 db) {
      }

      @Override
      public void f(final i_2 db) {
        a1.c_2.a(db);
      }

      @Override
      protected d0_2.b_2 g(final i_2 db) {
        // These columns mirror the CREATE TABLE statement above. If the two drift apart, this
        // comparison fails for every database that statement creates.
        final HashMap<String, f_2.a_2> _columnsPurchaseTable = new HashMap<String, f_2.a_2>(2);
        _columnsPurchaseTable.put("data", new f_2.a_2("data", "TEXT", true, 0, null, 1));
        _columnsPurchaseTable.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPurchaseTable = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPurchaseTable = new HashSet<f_2.d_2>(0);
        final f_2 _infoPurchaseTable = new f_2("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final f_2 _existingPurchaseTable = f_2.a(db, "purchase_table");
        // On a mismatch the result carries false and a message holding both the expected and the
        // found descriptions.
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new d0_2.b_2(false, "purchase_table(axis.android.sdk.billing.repository.local.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        return new d0_2.b_2(true, null);
      }
    }, "09e99f7519f6eae8af443d5dc5bdc03d", "df6815eda26564935ab118f52ee8559b");
    final j_2.b_2 _sqliteConfig = j_2.b_2
        .a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final j_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<b_2> j(
          Map<Class<? extends a_2>, a_2> autoMigrationSpecsMap) {
    // Always an empty list; the map argument is not read.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends a_2>> n() {
    final Set<Class<? extends a_2>> _autoMigrationSpecsSet =new HashSet<Class<? extends a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> o() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PurchaseDao is the only entry.
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

}
