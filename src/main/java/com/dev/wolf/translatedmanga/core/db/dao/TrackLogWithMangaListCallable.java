/*
 * Turns a caller-supplied log query into TrackLogWithManga results by reading the cursor twice.
 * The first pass gathers manga ids as keys in two LongSparseArray maps. The dao's relation
 * fetchers then fill those maps with manga rows and tag lists. The second pass builds one result
 * per cursor row from that row's columns and the filled maps. Everything runs in one transaction,
 * and the query is released after use.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogWithManga;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrackLogWithMangaListCallable implements Callable<List<? extends TrackLogWithManga>> {
   public final TrackLogsDao_Impl dao;
   public final RoomSQLiteQuery query;

   public TrackLogWithMangaListCallable(TrackLogsDao_Impl dao, RoomSQLiteQuery query) {
      this.dao = dao;
      this.query = query;
   }

   /**
    * Loads the logs together with their manga and tags. The transaction gives the log query and
    * both relation queries one consistent view of the data.
    */
   public List<TrackLogWithManga> call() throws Exception {
      this.dao.__db.beginTransaction();

      List<TrackLogWithManga> resultList;
      try {
         // The true argument lets DBUtil copy the result into memory before it is walked, and null
         // supplies no cancellation signal.
         Cursor _cursor = DBUtil.query(this.dao.__db, this.query, true, null);

         try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
            int _cursorIndexOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "chapters");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            // Both maps start with capacity 10 and grow as more distinct manga ids are seen.
            LongSparseArray<MangaEntity> _collectionManga = new LongSparseArray<>(10);
            LongSparseArray<ArrayList<TagEntity>> _collectionTags = new LongSparseArray<>(10);

            // The first pass collects the distinct manga ids. A repeated id maps to a single entry
            // and a single tag list, so its tags are not loaded twice.
            while(_cursor.moveToNext()) {
               long _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
               // Only the keys matter here: each id is stored with a null value for the relation
               // fetch to fill.
               _collectionManga.put(_tmpKey, null);
               _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
               if (_collectionTags.get(_tmpKey) == null) {
                  _collectionTags.put(_tmpKey, new ArrayList<>());
               }
            }

            // Rewinds the cursor so the second pass starts again at the first row.
            _cursor.moveToPosition(-1);
            // The fetches must run after the first pass and before the second, since the second
            // pass reads the maps they fill.
            this.dao.__fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_collectionManga);
            this.dao.__fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_collectionTags);
            // The list is sized to the cursor's row count. One result is added per row, and rows
            // with the same manga id share the same manga and tag list objects.
            ArrayList<TrackLogWithManga> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
               TrackLogEntity trackLog;
               // trackLog is null only when all four columns are NULL. If any column has a value,
               // a TrackLogEntity is built.
               if (!_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfMangaId) || !_cursor.isNull(_cursorIndexOfChapters) || !_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  long id = _cursor.getLong(_cursorIndexOfId);
                  long mangaId = _cursor.getLong(_cursorIndexOfMangaId);
                  String chapters = _cursor.getString(_cursorIndexOfChapters);
                  long createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  trackLog = new TrackLogEntity(id, mangaId, chapters, createdAt);
               } else {
                  trackLog = null;
               }

               // manga is null when no manga row has this id.
               MangaEntity manga = _collectionManga.get(_cursor.getLong(_cursorIndexOfMangaId));
               long _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
               ArrayList<TagEntity> tags = _collectionTags.get(_tmpKey);
               // The tags value in a result is never null; an empty list is used as a fallback.
               if (tags == null) {
                  tags = new ArrayList<>();
               }

               _result.add(new TrackLogWithManga(trackLog, manga, tags));
            }

            resultList = _result;
            // The transaction is marked successful only after every result row has been built. If
            // anything throws first, endTransaction rolls it back.
            this.dao.__db.setTransactionSuccessful();
         } finally {
            _cursor.close();
            this.query.release();
         }

         // Returning inside the outer try still runs endTransaction, which commits because the
         // transaction was already marked successful.
         return resultList;
      } finally {
         this.dao.__db.endTransaction();
      }
   }
}
