/*
 * Stores and reads cached download records in the SQLite downloads table through Room, mapping
 * each object property to a column and back. The constructor builds four reusable statements: an
 * insert-or-replace, an update keyed on id plus account, and two deletes. The write methods run
 * these inside their own transaction, which commits only when setTransactionSuccessful is reached.
 * Three properties are stored as JSON text through the codec classes, and two nullable Booleans as
 * 1, 0 or NULL. The account listing is returned as a Single whose query runs on each subscription,
 * not when the method is called.
 */
package app.download.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.json.EventJsonCodec;
import app.json.ModelJsonCodec;
import app.json.SchemaJsonCodec;
import app.model4.CachedContent;
import io.reactivex.Single;

/**
 * Properties and columns do not share names, as bind and the cursor reads show: description is
 * sub_title, thumbnailUrl is local_file_url, category is local_file_name, note is account_id,
 * duration is resume_point, favorite is Kids and downloaded is is_renewed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
  // Database whose transactions every write opens and against which the listing query runs.
  private final RoomDatabase db;

  // Insert statement: when a row clashes on a unique constraint, SQLite's OR REPLACE deletes the
  // old row and writes the new one in its place.
  private final EntityInsertionAdapter<CachedContent> insertionAdapter;

  // Update statement used both by update and by saveAll; it changes only rows that already match
  // the entity's id and note, so it never creates a row.
  private final EntityDeletionOrUpdateAdapter<CachedContent> updateAdapter;

  // Deletes the one record matching both id and account; it is acquired and released on each call
  // so the compiled statement can be reused.
  private final SharedSQLiteStatement deleteByIdAdapter;

  // Deletes every record belonging to one account.
  private final SharedSQLiteStatement deleteByAccountAdapter;

  public DownloadDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<CachedContent>(db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders, filled by bind in this exact column order; changing the column
        // list means renumbering every bind index below.
        return "INSERT OR REPLACE INTO `downloads` (`id`,`request_url`,`title`,`sub_title`,`download_status`,`playback_media_meta`,`user_profile`,`local_file_url`,`local_file_name`,`timestamp`,`account_id`,`resume_point`,`Kids`,`is_renewed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedContent value) {
        // Null strings are bound as SQL NULL rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRequestUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final String _tmp;
        // The status object is stored as the JSON text ModelJsonCodec produces; if the codec
        // returns null, the column is written as NULL.
        _tmp = ModelJsonCodec.toJson(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EventJsonCodec.toJson(value.getSource());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SchemaJsonCodec.toJson(value.getOwner());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        // Creation time is bound as a plain number with no null branch, unlike the string columns.
        stmt.bindLong(10, value.getCreatedTime());
        if (value.getNote() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNote());
        }
        stmt.bindLong(12, value.getDuration());
        final Integer _tmp_3;
        // A nullable Boolean is stored as 1 for true, 0 for false and NULL for null, so all three
        // states survive a round trip; for example, Boolean.FALSE is stored as 0.
        if (value.isFavorite() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isFavorite() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.isDownloaded() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isDownloaded() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CachedContent>(db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses the entity's own id and note, so it finds the row whose stored id
        // and account_id equal the values being written. If either is changed on the object before
        // updating, no row matches. OR REPLACE removes another row whose unique values would clash
        // with the new ones.
        return "UPDATE OR REPLACE `downloads` SET `id` = ?,`request_url` = ?,`title` = ?,`sub_title` = ?,`download_status` = ?,`playback_media_meta` = ?,`user_profile` = ?,`local_file_url` = ?,`local_file_name` = ?,`timestamp` = ?,`account_id` = ?,`resume_point` = ?,`Kids` = ?,`is_renewed` = ? WHERE `id` = ? AND `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedContent value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRequestUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final String _tmp;
        _tmp = ModelJsonCodec.toJson(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EventJsonCodec.toJson(value.getSource());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SchemaJsonCodec.toJson(value.getOwner());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        stmt.bindLong(10, value.getCreatedTime());
        if (value.getNote() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNote());
        }
        stmt.bindLong(12, value.getDuration());
        final Integer _tmp_3;
        if (value.isFavorite() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isFavorite() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.isDownloaded() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isDownloaded() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        // Placeholders 15 and 16 feed the WHERE clause. Note fills account_id here, consistent
        // with the listing reading account_id back into note.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
        if (value.getNote() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNote());
        }
      }
    };
    this.deleteByIdAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // When NULL is bound, id=? or account_id=? is never true in SQL, so a null argument
        // deletes nothing.
        return "DELETE FROM downloads where id=? AND account_id=?";
      }
    };
    this.deleteByAccountAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM downloads where account_id=?";
      }
    };
  }

  // Reports no converter classes; the JSON codecs are called directly as static methods instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void update(final CachedContent downloadEntity) {
    // Guards against being called inside a suspending transaction before opening a blocking one.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so an entity with no matching row is not
      // reported.
      this.updateAdapter.handle(downloadEntity);
      // Without this mark, endTransaction rolls back. An exception from handle skips it, so a
      // failed update leaves the table unchanged.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public Single<List<CachedContent>> getAllByAccount(final String accountId) {
    // Rows come back newest first: timestamps 100, 300 and 200 are returned as 300, 200, 100. The
    // trailing 1 is the number of arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM downloads where account_id=? ORDER BY timestamp DESC", 1);
    // A null account binds NULL, and account_id=NULL matches no row, so the list comes back empty.
    if (accountId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, accountId);
    }
    // The query is bound here but executed inside call, which the Single runs on each
    // subscription, so every subscriber sees the table as it is at that moment.
    return Single.fromCallable(new Callable<List<CachedContent>>() {
      @Override
      public List<CachedContent> call() throws Exception {
        // The false and null arguments turn off copying the cursor and supply no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(DownloadDaoImpl.this.db, _statement, false, null);
        try {
          // Columns are located by name, so the column order of SELECT * does not matter; a
          // missing column throws instead of being read into the wrong property.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "request_url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_media_meta");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "user_profile");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_url");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resume_point");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Kids");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_renewed");
          // Sized to the row count so the list does not grow while it fills.
          final List<CachedContent> _result = new ArrayList<CachedContent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CachedContent _item;
            _item = new CachedContent();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setContentId(_tmpId);
            final String _tmpRequestUrl;
            if (_cursor.isNull(_cursorIndexOfRequestUrl)) {
              _tmpRequestUrl = null;
            } else {
              _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
            }
            _item.setRequestUrl(_tmpRequestUrl);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            // A NULL column is passed to fromJson as null rather than skipped.
            _item.setStatus(ModelJsonCodec.fromJson(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSource);
            }
            _item.setSource(EventJsonCodec.fromJson(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOwner)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOwner);
            }
            _item.setOwner(SchemaJsonCodec.fromJson(_tmp_2));
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _item.setThumbnailUrl(_tmpThumbnailUrl);
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.setCategory(_tmpCategory);
            final long _tmpCreatedTime;
            // Read without a null check, matching how it is written in bind.
            _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
            _item.setCreatedTime(_tmpCreatedTime);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            // Note is filled from account_id, the same column the update's WHERE clause compares
            // note against.
            _item.setNote(_tmpNote);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final Boolean _tmpFavorite;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFavorite)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            }
            if (_tmp_3 == null) {
              _tmpFavorite = null;
            } else {
              // Any nonzero stored integer reads back as true: 2 becomes true, 0 becomes false and
              // NULL stays null.
              _tmpFavorite = _tmp_3 != 0;
            }
            _item.setFavorite(_tmpFavorite);
            final Boolean _tmpDownloaded;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloaded)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloaded);
            }
            if (_tmp_4 == null) {
              _tmpDownloaded = null;
            } else {
              _tmpDownloaded = _tmp_4 != 0;
            }
            _item.setDownloaded(_tmpDownloaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when a read or a codec throws, so no cursor is left open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when this callable is garbage-collected, because
        // later subscriptions can run call again and need the bound statement until then.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final CachedContent download) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row; the transaction is still committed
      // before the value leaves the method.
      final long _result = this.insertionAdapter.insertAndReturnId(download);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<CachedContent> downloadEntities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All entities are updated with the same keyed statement in one transaction, so if any
      // update throws, none are kept. Entities without a matching row change nothing.
      this.updateAdapter.handleMultiple(downloadEntities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int deleteByIdAndAccount(final String requestId, final String accountId) {
    this.db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction opens. The statement is released in finally, so
    // it goes back for reuse even after a failure.
    final SupportSQLiteStatement _stmt = this.deleteByIdAdapter.acquire();
    if (requestId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, requestId);
    }
    if (accountId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, accountId);
    }
    this.db.beginTransaction();
    try {
      // Number of rows removed, which is 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
      // The release comes after endTransaction, so the statement is not handed back while its
      // transaction is still open.
      this.deleteByIdAdapter.release(_stmt);
    }
  }

  @Override
  public void deleteByAccount(final String accountId) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByAccountAdapter.acquire();
    if (accountId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, accountId);
    }
    this.db.beginTransaction();
    try {
      // The deleted count is ignored, so callers cannot tell whether the account had any rows.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteByAccountAdapter.release(_stmt);
    }
  }

}
