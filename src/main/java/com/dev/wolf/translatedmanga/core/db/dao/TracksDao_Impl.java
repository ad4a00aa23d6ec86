/*
 * Implements TracksDao over Room. find runs a one-argument SELECT on the tracks table and builds a
 * TrackEntity from the first row. upsert writes through an INSERT OR REPLACE adapter inside a
 * transaction. Both pass their work to CoroutinesRoom.execute, so callers suspend while the
 * database work runs.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.TrackEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TracksDao_Impl implements TracksDao {
   private final RoomDatabase __db;
   /**
    * Holds the INSERT OR REPLACE statement and binds each TrackEntity to it; it is reused for
    * every upsert.
    */
   private final EntityInsertionAdapter<TrackEntity> __insertionAdapterOfTrackEntity;

   public TracksDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfTrackEntity = new EntityInsertionAdapter<TrackEntity>(__db) {
         public String createQuery() {
            // OR REPLACE makes a second write for the same manga_id overwrite the row, because
            // manga_id is the table's primary key.
            return "INSERT OR REPLACE INTO `tracks` (`manga_id`,`chapters_total`,`last_chapter_id`) VALUES (?,?,?)";
         }

         // Indexes 1 to 3 follow the column order in the query above; changing one without the
         // other stores values in the wrong columns.
         public void bind(SupportSQLiteStatement stmt, TrackEntity value) {
            stmt.bindLong(1, value.getMangaId());
            stmt.bindLong(2, value.getTotalChapters());
            stmt.bindLong(3, value.getLastChapterId());
         }
      };
   }

   public Object find(long mangaId, Continuation<? super TrackEntity> continuation) {
      // manga_id is the primary key, so this query yields at most one row.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tracks WHERE manga_id = ?", 1);
      _statement.bindLong(1, mangaId);
      // false: a single read needs no transaction.
      return CoroutinesRoom.execute(__db, false, () -> {
         Cursor _cursor = DBUtil.query(__db, _statement, false, null);
         try {
            // A manga with no track gives null rather than an exception.
            if (!_cursor.moveToFirst()) {
               return null;
            }
            // Columns are looked up by name, so a column missing from the result throws instead of
            // reading the wrong field.
            return new TrackEntity(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id")),
                  _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "chapters_total")),
                  _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "last_chapter_id")));
         } finally {
            // Runs whether the read succeeds or throws, closing the cursor before the pooled
            // statement is released.
            _cursor.close();
            _statement.release();
         }
      }, continuation);
   }

   public Object upsert(TrackEntity track, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         __db.beginTransaction();
         try {
            __insertionAdapterOfTrackEntity.insert(track);
            // Marking success before endTransaction commits the insert; if insert throws, this
            // line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
         }
      }, continuation);
   }
}
