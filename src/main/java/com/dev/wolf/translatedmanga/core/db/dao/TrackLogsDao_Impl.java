/*
 * Implements the track-log DAO on a Room database: it inserts, reads pages of, clears and counts
 * rows in track_logs. Each public method hands a callable to CoroutinesRoom.execute, so the work
 * runs as a suspending call that completes through the given continuation. InsertTrackLogCallable
 * reads this object's public database and adapter fields to do its work. The two relationship
 * helpers take a LongSparseArray keyed by manga id, load the matching manga rows or tag lists, and
 * fill that array in place. When there are too many keys for one query, they split the keys into
 * batches.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.util.CursorUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogWithManga;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TrackLogsDao_Impl implements TrackLogsDao {
   public final RoomDatabase __db;
   /**
    * Compiled once per database, it builds the INSERT OR REPLACE statement below and binds a
    * TrackLogEntity into it.
    */
   public final EntityInsertionAdapter<TrackLogEntity> __insertionAdapterOfTrackLogEntity;
   public final SharedSQLiteStatement __preparedStmtOfClear;
   public final SharedSQLiteStatement __preparedStmtOfRemoveTrack;
   public final SharedSQLiteStatement __preparedStmtOfCleanup;

   public TrackLogsDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfTrackLogEntity = new EntityInsertionAdapter<TrackLogEntity>(__db) {
         public String createQuery() {
            // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 inserts NULL for
            // the id. Any other id is written as given, and OR REPLACE then overwrites a row that
            // conflicts on a key.
            return "INSERT OR REPLACE INTO `track_logs` (`id`,`manga_id`,`chapters`,`created_at`) VALUES (nullif(?, 0),?,?,?)";
         }

         public void bind(SupportSQLiteStatement stmt, TrackLogEntity value) {
            stmt.bindLong(1, value.getId());
            stmt.bindLong(2, value.getMangaId());
            // chapters may be null and is stored as SQL NULL. The other three columns are always
            // bound as longs.
            if (value.getChapters() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getChapters());
            }

            stmt.bindLong(4, value.getCreatedAt());
         }
      };
      this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM track_logs";
         }
      };
      this.__preparedStmtOfRemoveTrack = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM track_logs WHERE id = ?";
         }
      };
      this.__preparedStmtOfCleanup = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Deletes every log whose manga_id has no row in tracks.
            return "DELETE FROM track_logs WHERE manga_id NOT IN (SELECT manga_id FROM tracks)";
         }
      };
   }

   /**
    * Fills each key of _map (a manga id) with its MangaEntity from the manga table. The caller
    * supplies the keys, and the values are overwritten.
    */
   public final void __fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(LongSparseArray<MangaEntity> _map) {
      if (!_map.isEmpty()) {
         // For a limit of 999, 2000 keys are queried as batches of 999, 999 and 2. Each batch is
         // handled by a recursive call that takes the else branch.
         if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Split into chunks to stay under the SQLite bind parameter limit
            LongSparseArray<MangaEntity> _tmpInnerMap = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _mapIndex = 0;
            int _tmpIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               // Each batch starts with null values. A manga id with no matching row therefore
               // comes back as null through putAll.
               _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                  this.__fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_tmpInnerMap);
                  // The batch is a separate array, so its results must be copied back into _map
                  // before the next batch replaces it.
                  _map.putAll(_tmpInnerMap);
                  _tmpInnerMap = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                  _tmpIndex = 0;
               }
            }

            // Sends the last partial batch. The check skips it when the key count is an exact
            // multiple of the limit.
            if (_tmpIndex > 0) {
               this.__fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_tmpInnerMap);
               _map.putAll(_tmpInnerMap);
            }

         } else {
            // Builds "... IN (?,?,...)" with one placeholder per key, then binds the keys in index
            // order starting at argument 1.
            StringBuilder _stringBuilder = new StringBuilder();
            _stringBuilder.append("SELECT `manga_id`,`slug`,`title`,`lang`,`alt_title`,`url`,`rating`,`cover_url`,`large_cover_url`,`state`,`author`,`source` FROM `manga` WHERE `manga_id` IN (");
            int _inputSize = _map.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            int _argCount = 0 + _inputSize;
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;

            long _item;
            for(int _mapIndex = 0; _mapIndex < _map.size(); ++_mapIndex) {
               _item = _map.keyAt(_mapIndex);
               _stmt.bindLong(_argIndex, _item);
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, false, null);

            try {
               int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "manga_id");
               // Without a manga_id column, rows cannot be matched to keys, so the method returns
               // and leaves _map as it was.
               if (_itemKeyIndex == -1) {
                  return;
               }

               int _cursorIndexOfMangaId = CursorUtil.getColumnIndex(_cursor, "manga_id");
               int _cursorIndexOfSlug = CursorUtil.getColumnIndex(_cursor, "slug");
               int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "title");
               int _cursorIndexOfLocale = CursorUtil.getColumnIndex(_cursor, "lang");
               int _cursorIndexOfAltTitle = CursorUtil.getColumnIndex(_cursor, "alt_title");
               int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
               int _cursorIndexOfRating = CursorUtil.getColumnIndex(_cursor, "rating");
               int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndex(_cursor, "cover_url");
               int _cursorIndexOfLargeCoverUrl = CursorUtil.getColumnIndex(_cursor, "large_cover_url");
               int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
               int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(_cursor, "author");
               int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");

               while(_cursor.moveToNext()) {
                  _item = _cursor.getLong(_itemKeyIndex);
                  // Rows are matched back to keys by manga_id. Any column the cursor lacks falls
                  // back to 0, 0.0 or null.
                  if (_map.containsKey(_item)) {
                     long mangaId = _cursorIndexOfMangaId == -1 ? 0L : _cursor.getLong(_cursorIndexOfMangaId);
                     String slug = _cursorIndexOfSlug == -1 ? null : _cursor.getString(_cursorIndexOfSlug);
                     String name = _cursorIndexOfName == -1 ? null : _cursor.getString(_cursorIndexOfName);
                     String locale = _cursorIndexOfLocale == -1 ? null : _cursor.getString(_cursorIndexOfLocale);
                     String altTitle = _cursorIndexOfAltTitle == -1 ? null : _cursor.getString(_cursorIndexOfAltTitle);
                     String url = _cursorIndexOfUrl == -1 ? null : _cursor.getString(_cursorIndexOfUrl);
                     float rating = _cursorIndexOfRating == -1 ? 0.0F : _cursor.getFloat(_cursorIndexOfRating);
                     String coverUrl = _cursorIndexOfCoverUrl == -1 ? null : _cursor.getString(_cursorIndexOfCoverUrl);
                     String largeCoverUrl = _cursorIndexOfLargeCoverUrl == -1 ? null : _cursor.getString(_cursorIndexOfLargeCoverUrl);
                     String state = _cursorIndexOfState == -1 ? null : _cursor.getString(_cursorIndexOfState);
                     String author = _cursorIndexOfAuthor == -1 ? null : _cursor.getString(_cursorIndexOfAuthor);
                     String source;
                     if (_cursorIndexOfSource == -1) {
                        source = null;
                     } else {
                        source = _cursor.getString(_cursorIndexOfSource);
                     }

                     MangaEntity manga = new MangaEntity(mangaId, slug, name, locale, altTitle, url, rating, coverUrl, largeCoverUrl, state, author, source);
                     _map.put(_item, manga);
                  }
               }

            } finally {
               _cursor.close();
            }
         }
      }
   }

   /**
    * Appends the TagEntity rows linked through manga_tags to the list stored under each manga id
    * in _map. The lists must already exist, and they gain entries rather than being replaced.
    */
   public final void __fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(LongSparseArray<ArrayList<TagEntity>> _map) {
      if (!_map.isEmpty()) {
         if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Split into chunks to stay under the SQLite bind parameter limit
            LongSparseArray<ArrayList<TagEntity>> _tmpInnerMap = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _mapIndex = 0;
            int _tmpIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               // The batch shares the original list objects, so tags appended during the recursive
               // call land in _map's lists directly. This is why the batch is not copied back.
               _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                  this.__fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_tmpInnerMap);
                  _tmpInnerMap = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                  _tmpIndex = 0;
               }
            }

            if (_tmpIndex > 0) {
               this.__fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_tmpInnerMap);
            }

         } else {
            StringBuilder _stringBuilder = new StringBuilder();
            // Joins the manga_tags junction to tags and also selects the junction's manga_id, so
            // each tag row can be routed to its manga.
            _stringBuilder.append("SELECT `tags`.`tag_id` AS `tag_id`,`tags`.`title` AS `title`,`tags`.`key` AS `key`,`tags`.`source` AS `source`,_junction.`manga_id` FROM `manga_tags` AS _junction INNER JOIN `tags` ON (_junction.`tag_id` = `tags`.`tag_id`) WHERE _junction.`manga_id` IN (");
            int _inputSize = _map.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            int _argCount = 0 + _inputSize;
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;

            long _item;
            for(int _mapIndex = 0; _mapIndex < _map.size(); ++_mapIndex) {
               _item = _map.keyAt(_mapIndex);
               _stmt.bindLong(_argIndex, _item);
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, false, null);

            try {
               // The junction's manga_id is the fifth selected column
               int _itemKeyIndex = 4;
               int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "tag_id");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
               int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
               int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");

               while(_cursor.moveToNext()) {
                  _item = _cursor.getLong(_itemKeyIndex);
                  // A row whose manga id has no list in _map is skipped. A tag linked to a manga
                  // twice is added twice.
                  ArrayList<TagEntity> _tmpList = _map.get(_item);
                  if (_tmpList != null) {
                     long id = _cursorIndexOfId == -1 ? 0L : _cursor.getLong(_cursorIndexOfId);
                     String title = _cursorIndexOfTitle == -1 ? null : _cursor.getString(_cursorIndexOfTitle);
                     String key = _cursorIndexOfKey == -1 ? null : _cursor.getString(_cursorIndexOfKey);
                     String source = _cursorIndexOfSource == -1 ? null : _cursor.getString(_cursorIndexOfSource);
                     TagEntity tag = new TagEntity(id, title, key, source);
                     _tmpList.add(tag);
                  }
               }

            } finally {
               _cursor.close();
            }
         }
      }
   }

   /**
    * Returns one page of logs, newest created_at first. For example, offset 20 and limit 10 give
    * the 21st to 30th newest rows. The true flag runs the read inside a transaction.
    */
   public Object findAll(int offset, int limit, Continuation<? super List<? extends TrackLogWithManga>> continuation) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM track_logs ORDER BY created_at DESC LIMIT ? OFFSET ?", 2);
      // The limit is bound before the offset to match the order of the placeholders in LIMIT ?
      // OFFSET ?.
      _statement.bindLong(1, limit);
      _statement.bindLong(2, offset);
      return CoroutinesRoom.execute(this.__db, true, new TrackLogWithMangaListCallable(this, _statement), continuation);
   }

   public Object insert(TrackLogEntity entity, Continuation<? super Long> continuation) {
      // Resolves to the row id returned by the insertion adapter.
      return CoroutinesRoom.execute(this.__db, true, new InsertTrackLogCallable(this, entity), continuation);
   }

   public Object clear(Continuation<? super Unit> continuation) {
      // Runs ClearTrackLogsCallable inside a transaction, with true passed as the transaction
      // flag.
      return CoroutinesRoom.execute(this.__db, true, new ClearTrackLogsCallable(this), continuation);
   }

   public Object count(Continuation<? super Integer> continuation) {
      // A single-row COUNT query, run without a transaction (false).
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM track_logs", 0);
      return CoroutinesRoom.execute(this.__db, false, new CountTrackLogsCallable(this, _statement), continuation);
   }
}
