/*
 * Implements the favourites data-access calls on top of Room. It owns the database handle, an
 * insert adapter and a reusable delete statement, and hands each public call to a separate
 * Callable through CoroutinesRoom.execute. The read callables use the three loaders here to attach
 * manga, tags and categories to favourites rows: the caller fills a LongSparseArray with the keys
 * it needs, and the loader runs IN queries and writes results back into that same map. Fields are
 * public so those callables, which are separate classes in the package, can reach the database and
 * shared statements.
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

import com.dev.wolf.translatedmanga.core.db.entity.FavouriteCategoryEntity;
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity;
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteManga;
import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouritesDao_Impl extends FavouritesDao {
    // Shared by every callable; all of them begin and end transactions and run queries through
    // this handle.
    public final RoomDatabase __db;

    // Used by the insert callable to prepare and bind the INSERT statement.
    public final EntityInsertionAdapter<FavouriteEntity> __insertionAdapterOfFavouriteEntity;

    // One compiled DELETE reused across calls; users must pair each acquire with a release.
    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public FavouritesDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFavouriteEntity = new EntityInsertionAdapter<FavouriteEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, SQLite skips a row that would break a uniqueness constraint
                // instead of failing, so an insert that conflicts leaves the stored row, including
                // its created_at, unchanged.
                return "INSERT OR IGNORE INTO `favourites` (`manga_id`,`category_id`,`created_at`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteEntity entity) {
                // Placeholder positions 1 to 3 follow the column list in the INSERT text above.
                statement.bindLong(1, entity.getMangaId());
                statement.bindLong(2, entity.getCategoryId());
                statement.bindLong(3, entity.getCreatedAt());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both ids must match, so removing a manga from one category leaves its favourites
                // in other categories in place.
                return "DELETE FROM favourites WHERE manga_id = ? AND category_id = ?";
            }
        };
    }

    // Fills each key's value with the manga row whose manga_id equals that key. Keys arrive with
    // null values, and a key with no matching row keeps null. An empty map returns at once without
    // touching the database.
    public final void __fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(
            final LongSparseArray<MangaEntity> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Fetch in batches to stay under SQLite's bind parameter limit
            LongSparseArray<MangaEntity> _tmpInnerMap = new LongSparseArray<MangaEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            // With Room's limit of 999, 2,000 keys run as chunks of 999, 999 and 2. Keys are
            // copied in map order, so the chunks together cover every key exactly once.
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_tmpInnerMap);
                    // The recursive call stores new entities in the chunk map, not in _map, so
                    // they are copied back here; without this the caller would see only nulls.
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<MangaEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial chunk, which is left whenever the key count is not a
            // multiple of the limit.
            if (_tmpIndex > 0) {
                __fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `manga_id`,`slug`,`title`,`lang`,`alt_title`,`url`,`rating`,`cover_url`,`large_cover_url`,`state`,`author`,`source` FROM `manga` WHERE `manga_id` IN (");
        final int _inputSize = _map.size();
        // Appends one ? per key, separated by commas, so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query has no fixed parameters, so the argument count equals the number of keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding starts at index 1 because SQLite parameters are one-based.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "manga_id");
            // If the key column is absent the method returns with every value still null; the
            // finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfMangaId = CursorUtil.getColumnIndex(_cursor, "manga_id");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndex(_cursor, "slug");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndex(_cursor, "lang");
            final int _cursorIndexOfAltTitle = CursorUtil.getColumnIndex(_cursor, "alt_title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndex(_cursor, "rating");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndex(_cursor, "cover_url");
            final int _cursorIndexOfLargeCoverUrl = CursorUtil.getColumnIndex(_cursor, "large_cover_url");
            final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(_cursor, "author");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows for keys outside the map are ignored; for a requested key the new entity
                // replaces the null placeholder.
                if (_map.containsKey(_tmpKey)) {
                    final MangaEntity _item_1;
                    final long _tmpMangaId;
                    // Each column missing from the cursor falls back to 0 for numbers and null for
                    // text instead of throwing.
                    if (_cursorIndexOfMangaId == -1) {
                        _tmpMangaId = 0;
                    } else {
                        _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
                    }
                    final String _tmpSlug;
                    if (_cursorIndexOfSlug == -1) {
                        _tmpSlug = null;
                    } else {
                        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                    }
                    final String _tmpTitle;
                    if (_cursorIndexOfTitle == -1) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpLang;
                    if (_cursorIndexOfLang == -1) {
                        _tmpLang = null;
                    } else {
                        _tmpLang = _cursor.getString(_cursorIndexOfLang);
                    }
                    final String _tmpAltTitle;
                    if (_cursorIndexOfAltTitle == -1) {
                        _tmpAltTitle = null;
                    } else {
                        _tmpAltTitle = _cursor.getString(_cursorIndexOfAltTitle);
                    }
                    final String _tmpUrl;
                    if (_cursorIndexOfUrl == -1) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final float _tmpRating;
                    if (_cursorIndexOfRating == -1) {
                        _tmpRating = 0;
                    } else {
                        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
                    }
                    final String _tmpCoverUrl;
                    if (_cursorIndexOfCoverUrl == -1) {
                        _tmpCoverUrl = null;
                    } else {
                        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                    }
                    final String _tmpLargeCoverUrl;
                    if (_cursorIndexOfLargeCoverUrl == -1) {
                        _tmpLargeCoverUrl = null;
                    } else {
                        _tmpLargeCoverUrl = _cursor.getString(_cursorIndexOfLargeCoverUrl);
                    }
                    final String _tmpState;
                    if (_cursorIndexOfState == -1) {
                        _tmpState = null;
                    } else {
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                    }
                    final String _tmpAuthor;
                    if (_cursorIndexOfAuthor == -1) {
                        _tmpAuthor = null;
                    } else {
                        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                    }
                    final String _tmpSource;
                    if (_cursorIndexOfSource == -1) {
                        _tmpSource = null;
                    } else {
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                    }
                    _item_1 = new MangaEntity(_tmpMangaId,_tmpSlug,_tmpTitle,_tmpLang,_tmpAltTitle,_tmpUrl,_tmpRating,_tmpCoverUrl,_tmpLargeCoverUrl,_tmpState,_tmpAuthor,_tmpSource);
                    // put on an existing key overwrites its value, so a repeated manga_id in the
                    // result keeps the last row read.
                    _map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    // Appends each matching TagEntity to the list already stored under its manga id. Callers must
    // put a non-null list for every key before calling, or that key gains nothing; an empty map
    // does nothing.
    public final void __fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(
            final LongSparseArray<ArrayList<TagEntity>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Fetch in batches to stay under SQLite's bind parameter limit
            LongSparseArray<ArrayList<TagEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The chunk map holds the same list objects as _map, so tags added during the
                // recursive call land directly in the caller's lists, and no copy-back is needed,
                // unlike in the manga loader.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Joins the manga_tags junction table to tags and also returns the junction's manga_id,
        // which ties each tag row to its manga. A tag linked to several requested manga appears
        // once per manga.
        _stringBuilder.append("SELECT `tags`.`tag_id` AS `tag_id`,`tags`.`title` AS `title`,`tags`.`key` AS `key`,`tags`.`source` AS `source`,_junction.`manga_id` FROM `manga_tags` AS _junction INNER JOIN `tags` ON (_junction.`tag_id` = `tags`.`tag_id`) WHERE _junction.`manga_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // _junction.manga_id
            final int _itemKeyIndex = 4;
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndex(_cursor, "tag_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A null list means the row's manga id has no list in the map, so the row is
                // skipped.
                final ArrayList<TagEntity> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final TagEntity _item_1;
                    final long _tmpTagId;
                    if (_cursorIndexOfTagId == -1) {
                        _tmpTagId = 0;
                    } else {
                        _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
                    }
                    final String _tmpTitle;
                    if (_cursorIndexOfTitle == -1) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpKey_1;
                    if (_cursorIndexOfKey == -1) {
                        _tmpKey_1 = null;
                    } else {
                        _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
                    }
                    final String _tmpSource;
                    if (_cursorIndexOfSource == -1) {
                        _tmpSource = null;
                    } else {
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                    }
                    // Each row becomes a new TagEntity, so one tag shared by two manga yields two
                    // separate objects.
                    _item_1 = new TagEntity(_tmpTagId,_tmpTitle,_tmpKey_1,_tmpSource);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    // Appends each matching category to the list stored under its category id. As with tags, every
    // key needs a non-null list beforehand, and an empty map does nothing.
    public final void __fetchRelationshipfavouriteCategoriesAscomDevWolfTranslatedmangaCoreDbEntityFavouriteCategoryEntity(
            final LongSparseArray<ArrayList<FavouriteCategoryEntity>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Fetch in batches to stay under SQLite's bind parameter limit
            LongSparseArray<ArrayList<FavouriteCategoryEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // Passes the caller's lists by reference so the recursive calls fill them in
                // place.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipfavouriteCategoriesAscomDevWolfTranslatedmangaCoreDbEntityFavouriteCategoryEntity(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipfavouriteCategoriesAscomDevWolfTranslatedmangaCoreDbEntityFavouriteCategoryEntity(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `category_id`,`created_at`,`sort_key`,`title` FROM `favourite_categories` WHERE `category_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "category_id");
            // Without a category_id column no row can be matched to a key, so the method stops
            // with the lists unchanged.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "category_id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
            final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<FavouriteCategoryEntity> _tmpRelation = _map.get(_tmpKey);
                // The row is added only when its category id was requested.
                if (_tmpRelation != null) {
                    final FavouriteCategoryEntity _item_1;
                    final int _tmpCategoryId;
                    if (_cursorIndexOfCategoryId == -1) {
                        _tmpCategoryId = 0;
                    } else {
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                    }
                    final long _tmpCreatedAt;
                    if (_cursorIndexOfCreatedAt == -1) {
                        _tmpCreatedAt = 0;
                    } else {
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    }
                    final int _tmpSortKey;
                    if (_cursorIndexOfSortKey == -1) {
                        _tmpSortKey = 0;
                    } else {
                        _tmpSortKey = _cursor.getInt(_cursorIndexOfSortKey);
                    }
                    final String _tmpTitle;
                    if (_cursorIndexOfTitle == -1) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    _item_1 = new FavouriteCategoryEntity(_tmpCategoryId,_tmpCreatedAt,_tmpSortKey,_tmpTitle);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Object findAll(Continuation<? super List<FavouriteManga>> continuation) {
        // Newest favourites come first, and the callable keeps this order. The true flag makes
        // Room run the callable on its transaction dispatcher, where the callable opens its own
        // transaction.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites ORDER BY created_at DESC", 0);
        return CoroutinesRoom.execute(__db, true, new FavouriteMangaListCallable(this, _statement), continuation);
    }

    @Override
    public Object findAllManga(Continuation<? super List<MangaEntity>> continuation) {
        // Reads manga rows directly with no relationship loading, so it passes false. A manga in
        // several categories still appears once, since IN filters rather than joins.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM manga WHERE manga_id IN (SELECT manga_id FROM favourites)", 0);
        return CoroutinesRoom.execute(__db, false, new MangaListCallable(this, _statement), continuation);
    }

    @Override
    public Object find(final long id, Continuation<? super FavouriteManga> continuation) {
        // Matches on manga_id only, so a manga saved in several categories yields several rows,
        // and the callable maps only the first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites WHERE manga_id = ?", 1);
        _statement.bindLong(1, id);
        return CoroutinesRoom.execute(__db, true, new FavouriteMangaCallable(this, _statement), continuation);
    }

    @Override
    public Object insert(final FavouriteEntity favourite, Continuation<? super Unit> continuation) {
        // The insert adapter runs inside the callable's own transaction.
        return CoroutinesRoom.execute(__db, true, new InsertFavouriteCallable(this, favourite), continuation);
    }

    @Override
    public Object delete(final long mangaId, final long categoryId, Continuation<? super Unit> continuation) {
        // The callable binds both ids into the shared DELETE statement.
        return CoroutinesRoom.execute(__db, true, new DeleteFavouriteCallable(this, mangaId, categoryId), continuation);
    }
}
