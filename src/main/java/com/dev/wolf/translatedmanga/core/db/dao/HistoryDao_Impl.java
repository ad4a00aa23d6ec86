/*
 * Implements the history dao on a RoomDatabase. The read joins history to manga and pages by
 * updated_at. The writes use two shared statements that are created once in the constructor and
 * reused on every call. Every method hands its work to CoroutinesRoom.execute, so callers suspend
 * while it runs. The writes pass true, which runs them in a transaction context, and each write
 * also opens its own explicit transaction.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class HistoryDao_Impl implements HistoryDao {
   private final RoomDatabase __db;
   private final SharedSQLiteStatement __preparedStmtOfInsert;
   private final SharedSQLiteStatement __preparedStmtOfUpdate;

   public HistoryDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      // With OR IGNORE, a row that would break a uniqueness or key constraint is skipped silently
      // instead of failing, so a repeated insert keeps the existing timestamps.
      this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "INSERT OR IGNORE INTO history (manga_id, created_at, updated_at) VALUES (?, ?, ?)";
         }
      };
      this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "UPDATE history SET updated_at = ? WHERE manga_id = ?";
         }
      };
   }

   public Object findAll(int offset, int limit, Continuation<? super List<MangaEntity>> continuation) {
      // Limit is bound to the first placeholder and offset to the second, following their order in
      // the SQL rather than the parameter order. For example, offset 20 and limit 10 return rows
      // 21 to 30 of the newest-first list.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT manga.* FROM history INNER JOIN manga ON manga.manga_id = history.manga_id ORDER BY history.updated_at DESC LIMIT ? OFFSET ?", 2);
      _statement.bindLong(1, limit);
      _statement.bindLong(2, offset);
      // The false argument runs this read without a transaction. The statement is released in
      // finally, so it is bound before this point and cannot be reused afterwards.
      return CoroutinesRoom.execute(__db, false, () -> {
         Cursor _cursor = DBUtil.query(__db, _statement, false, null);
         try {
            // Column indexes are looked up by name once before the loop; a missing column throws
            // instead of reading the wrong field.
            int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
            int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            int _cursorIndexOfAltTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_title");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            int _cursorIndexOfLargeCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "large_cover_url");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // getCount sizes the list up front; an empty page yields an empty list rather than
            // null.
            List<MangaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
               _result.add(new MangaEntity(_cursor.getLong(_cursorIndexOfMangaId), _cursor.getString(_cursorIndexOfSlug),
                     _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfLang),
                     _cursor.getString(_cursorIndexOfAltTitle), _cursor.getString(_cursorIndexOfUrl),
                     _cursor.getFloat(_cursorIndexOfRating), _cursor.getString(_cursorIndexOfCoverUrl),
                     _cursor.getString(_cursorIndexOfLargeCoverUrl), _cursor.getString(_cursorIndexOfState),
                     _cursor.getString(_cursorIndexOfAuthor), _cursor.getString(_cursorIndexOfSource)));
            }
            return _result;
         } finally {
            _cursor.close();
            _statement.release();
         }
      }, continuation);
   }

   public Object insert(long mangaId, long createdAt, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
         _stmt.bindLong(1, mangaId);
         _stmt.bindLong(2, createdAt);
         // createdAt fills both created_at and updated_at, so a new entry starts with equal
         // timestamps and sorts by its creation time in findAll until it is updated.
         _stmt.bindLong(3, createdAt);
         // The statement is acquired and bound before the transaction begins; finally ends the
         // transaction before releasing the statement back for reuse.
         __db.beginTransaction();
         try {
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
            __preparedStmtOfInsert.release(_stmt);
         }
      }, continuation);
   }

   public Object update(long mangaId, long updatedAt, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
         _stmt.bindLong(1, updatedAt);
         _stmt.bindLong(2, mangaId);
         __db.beginTransaction();
         try {
            // The count is how many history rows matched mangaId; zero means no entry exists for
            // that manga, and nothing is changed.
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
         } finally {
            __db.endTransaction();
            __preparedStmtOfUpdate.release(_stmt);
         }
      }, continuation);
   }
}
