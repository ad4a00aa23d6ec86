package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.dev.wolf.translatedmanga.core.db.entity.FavouriteCategoryEntity;
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity;
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteManga;
import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds one FavouriteManga per query row, in cursor order, each with its manga, category list and
 * tags. A query with no rows gives an empty list.
 */
public class FavouriteMangaListCallable4 implements Callable<List<FavouriteManga>> {
    public final FavouritesDao_Impl dao;
    public final RoomSQLiteQuery statement;

    public FavouriteMangaListCallable4(FavouritesDao_Impl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<FavouriteManga> call() throws Exception {
        // One transaction keeps the relation queries consistent with the main query.
        dao.__db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
            try {
                // No -1 check follows, so the query must return all three columns.
                final int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
                final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                final LongSparseArray<MangaEntity> _collectionManga = new LongSparseArray<MangaEntity>(10);
                final LongSparseArray<ArrayList<FavouriteCategoryEntity>> _collectionCategories =
                        new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(10);
                final LongSparseArray<ArrayList<TagEntity>> _collectionTags = new LongSparseArray<ArrayList<TagEntity>>(10);
                // The first pass collects keys only. A manga favourited in two categories is
                // fetched once, and both results share the same tag list object.
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
                    _collectionManga.put(_tmpKey, null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfCategoryId);
                    if (_collectionCategories.get(_tmpKey_1) == null) {
                        _collectionCategories.put(_tmpKey_1, new ArrayList<FavouriteCategoryEntity>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMangaId);
                    if (_collectionTags.get(_tmpKey_2) == null) {
                        _collectionTags.put(_tmpKey_2, new ArrayList<TagEntity>());
                    }
                }
                // Rewinds so the second loop's moveToNext starts at the first row. Without it that
                // loop would see no rows.
                _cursor.moveToPosition(-1);
                // The maps are filled in place here, before the second pass reads them.
                dao.__fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_collectionManga);
                dao.__fetchRelationshipfavouriteCategoriesAscomDevWolfTranslatedmangaCoreDbEntityFavouriteCategoryEntity(_collectionCategories);
                dao.__fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_collectionTags);
                // Sized to the row count, so the list never grows.
                final List<FavouriteManga> _result = new ArrayList<FavouriteManga>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final FavouriteManga _item;
                    final MangaEntity _tmpManga;
                    final long _tmpKey_3;
                    _tmpKey_3 = _cursor.getLong(_cursorIndexOfMangaId);
                    // Null when no manga row has this id.
                    _tmpManga = _collectionManga.get(_tmpKey_3);
                    final FavouriteEntity _tmpFavourite;
                    // The favourite is null only when all three columns are NULL.
                    if (!(_cursor.isNull(_cursorIndexOfMangaId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
                        final long _tmpMangaId;
                        _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpFavourite = new FavouriteEntity(_tmpMangaId,_tmpCategoryId,_tmpCreatedAt);
                    }
                    else  {
                        _tmpFavourite = null;
                    }
                    ArrayList<FavouriteCategoryEntity> _tmpCategoriesCollection;
                    final long _tmpKey_4;
                    _tmpKey_4 = _cursor.getLong(_cursorIndexOfCategoryId);
                    _tmpCategoriesCollection = _collectionCategories.get(_tmpKey_4);
                    // Every key got a list in the first pass, so this fallback only covers a
                    // missing entry.
                    if (_tmpCategoriesCollection == null) {
                        _tmpCategoriesCollection = new ArrayList<FavouriteCategoryEntity>();
                    }
                    ArrayList<TagEntity> _tmpTagsCollection;
                    final long _tmpKey_5;
                    _tmpKey_5 = _cursor.getLong(_cursorIndexOfMangaId);
                    _tmpTagsCollection = _collectionTags.get(_tmpKey_5);
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<TagEntity>();
                    }
                    _item = new FavouriteManga(_tmpFavourite,_tmpManga,_tmpCategoriesCollection,_tmpTagsCollection);
                    _result.add(_item);
                }
                // Marked successful only after every row is built. An exception rolls back
                // instead.
                dao.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released after one call, so each instance is single-use.
                statement.release();
            }
        } finally {
            dao.__db.endTransaction();
        }
    }
}
