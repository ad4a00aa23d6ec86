/*
 * Reads and writes rows of the preferences table, each holding a manga id and an integer mode. The
 * constructor builds an insert adapter and an update adapter on the given database. insert and
 * update each run one adapter in their own write transaction on Room's coroutine executor, while
 * find runs a one-argument SELECT and maps the first row. upsert wraps the superclass
 * implementation in one withTransaction block, so the writes it makes commit or roll back
 * together.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabaseKt;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.MangaPrefsEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferencesDao_Impl extends PreferencesDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MangaPrefsEntity> __insertionAdapterOfMangaPrefsEntity;

  public final EntityDeletionOrUpdateAdapter<MangaPrefsEntity> __updateAdapterOfMangaPrefsEntity;

  public PreferencesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMangaPrefsEntity = new EntityInsertionAdapter<MangaPrefsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops a row that hits a constraint conflict instead of failing, and
        // insertAndReturnId then reports -1 rather than a new row id.
        return "INSERT OR IGNORE INTO `preferences` (`manga_id`,`mode`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MangaPrefsEntity value) {
        statement.bindLong(1, value.getMangaId());
        statement.bindLong(2, value.getMode());
      }
    };
    this.__updateAdapterOfMangaPrefsEntity = new EntityDeletionOrUpdateAdapter<MangaPrefsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this statement and throw; manga_id fills both
        // the SET and the WHERE slot, so the column is rewritten with its own value.
        return "UPDATE OR ABORT `preferences` SET `manga_id` = ?,`mode` = ? WHERE `manga_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MangaPrefsEntity value) {
        statement.bindLong(1, value.getMangaId());
        statement.bindLong(2, value.getMode());
        statement.bindLong(3, value.getMangaId());
      }
    };
  }

  @Override
  public Object find(final long mangaId, Continuation<? super MangaPrefsEntity> continuation) {
    final String _sql = "SELECT * FROM preferences WHERE manga_id = ?";
    // The pooled query has one argument slot and must be released after use, which the finally
    // block does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mangaId);
    return CoroutinesRoom.execute(__db, false, new Callable<MangaPrefsEntity>() {
      @Override
      public MangaPrefsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so SELECT * works whatever the column order; a missing
          // column throws.
          final int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final MangaPrefsEntity _result;
          // Only the first row is read; with no match the result is null, e.g. find(7) on an empty
          // table resolves to null.
          if(_cursor.moveToFirst()) {
            final long _tmpMangaId;
            _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
            final int _tmpMode;
            _tmpMode = _cursor.getInt(_cursorIndexOfMode);
            _result = new MangaPrefsEntity(_tmpMangaId,_tmpMode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final MangaPrefsEntity pref, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful must run before endTransaction or the insert is rolled back,
        // which is what happens if insertAndReturnId throws.
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfMangaPrefsEntity.insertAndReturnId(pref);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final MangaPrefsEntity pref, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, so 0 means no row had this manga_id.
          _total +=__updateAdapterOfMangaPrefsEntity.handle(pref);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsert(final MangaPrefsEntity pref, Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // PreferencesDao_Impl.super reaches the inherited upsert body rather than this override,
        // which would otherwise call itself without end.
        return PreferencesDao_Impl.super.upsert(pref, __cont);
      }
    }, continuation);
  }
}
