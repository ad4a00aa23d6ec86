/*
 * Implements manga writes on a RoomDatabase. Whole manga rows go through an insertion adapter, and
 * the manga_tags link table uses two shared statements. Each method runs through
 * CoroutinesRoom.execute in a transaction context and wraps its single statement in its own
 * transaction. To replace a manga's tags, a caller clears its relations and then inserts each
 * link, because none of these methods combines those steps.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MangaDao_Impl implements MangaDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<MangaEntity> __insertionAdapterOfMangaEntity;
   private final SharedSQLiteStatement __preparedStmtOfClearTagRelation;
   private final SharedSQLiteStatement __preparedStmtOfInsertTagRelation;

   public MangaDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfMangaEntity = new EntityInsertionAdapter<MangaEntity>(__db) {
         public String createQuery() {
            // INSERT OR REPLACE makes upsert overwrite a row that clashes on a unique key: SQLite
            // removes the old row and inserts the new one rather than updating it in place.
            return "INSERT OR REPLACE INTO `manga` (`manga_id`,`slug`,`title`,`lang`,`alt_title`,`url`,`rating`,`cover_url`,`large_cover_url`,`state`,`author`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Parameter positions follow the column list above. Columns 5, 9, 10 and 11 go through
         // bindNullable because they may hold null, while the others are bound directly.
         public void bind(SupportSQLiteStatement stmt, MangaEntity value) {
            stmt.bindLong(1, value.getId());
            stmt.bindString(2, value.getSlug());
            stmt.bindString(3, value.getTitle());
            stmt.bindString(4, value.getLang());
            bindNullable(stmt, 5, value.getAltTitle());
            stmt.bindString(6, value.getUrl());
            // The float rating is widened to double for binding.
            stmt.bindDouble(7, value.getRating());
            stmt.bindString(8, value.getCoverUrl());
            bindNullable(stmt, 9, value.getLargeCoverUrl());
            bindNullable(stmt, 10, value.getState());
            bindNullable(stmt, 11, value.getAuthor());
            stmt.bindString(12, value.getSource());
         }
      };
      this.__preparedStmtOfClearTagRelation = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM manga_tags WHERE manga_id = ?";
         }
      };
      // With OR IGNORE, a constraint violation, such as a duplicate link where the table enforces
      // uniqueness, skips the row instead of throwing.
      this.__preparedStmtOfInsertTagRelation = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "INSERT OR IGNORE INTO manga_tags (manga_id, tag_id) VALUES (?, ?)";
         }
      };
   }

   /**
    * SupportSQLiteStatement.bindString rejects null, so a null value is bound as SQL NULL
    * explicitly.
    */
   private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
      if (value == null) {
         stmt.bindNull(index);
      } else {
         stmt.bindString(index, value);
      }
   }

   public Object upsert(MangaEntity manga, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         __db.beginTransaction();
         try {
            __insertionAdapterOfMangaEntity.insert(manga);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
         }
      }, continuation);
   }

   public Object clearTagRelation(long mangaId, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         // Removes every tag link for mangaId; if there are none, the delete affects zero rows and
         // completes normally.
         SupportSQLiteStatement _stmt = __preparedStmtOfClearTagRelation.acquire();
         _stmt.bindLong(1, mangaId);
         __db.beginTransaction();
         try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
            __preparedStmtOfClearTagRelation.release(_stmt);
         }
      }, continuation);
   }

   public Object insertTagRelation(long mangaId, long tagId, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         SupportSQLiteStatement _stmt = __preparedStmtOfInsertTagRelation.acquire();
         _stmt.bindLong(1, mangaId);
         _stmt.bindLong(2, tagId);
         __db.beginTransaction();
         try {
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
            __preparedStmtOfInsertTagRelation.release(_stmt);
         }
      }, continuation);
   }
}
