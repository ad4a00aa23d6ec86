/*
 * Loads one favourite together with its manga, its categories and its tags, turning the query the
 * DAO prepared into a single FavouriteManga or null. The first pass over the cursor only gathers
 * keys into three sparse maps. The DAO's three relationship loaders then fill those maps with IN
 * queries, and the first row is assembled from the filled maps. Everything runs inside one
 * transaction, and the cursor and pooled query are closed and released before the call ends.
 */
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
import java.util.concurrent.Callable;

public class FavouriteMangaCallable implements Callable<FavouriteManga> {
    public final FavouritesDao_Impl dao;
    /**
     * Already bound by the DAO; this callable releases it back to Room's pool when done.
     */
    public final RoomSQLiteQuery statement;

    public FavouriteMangaCallable(FavouritesDao_Impl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public FavouriteManga call() throws Exception {
        FavouriteManga r = null;
        // Holding one transaction across the main query and the three relationship queries keeps
        // them reading the same state of the database.
        dao.__db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
            try {
                final int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
                final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                // Manga are keyed by manga id, categories by category id and tags by manga id; 10
                // is only the starting capacity.
                final LongSparseArray<MangaEntity> _collectionManga = new LongSparseArray<MangaEntity>(10);
                final LongSparseArray<ArrayList<FavouriteCategoryEntity>> _collectionCategories =
                        new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(10);
                final LongSparseArray<ArrayList<TagEntity>> _collectionTags = new LongSparseArray<ArrayList<TagEntity>>(10);
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
                    // Seeds the key with a null value; the manga loader replaces it with the
                    // entity, so a manga id with no manga row stays null in the result.
                    _collectionManga.put(_tmpKey, null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfCategoryId);
                    // Creating a list only for a new key means rows with the same category id
                    // share one list instead of replacing it.
                    if (_collectionCategories.get(_tmpKey_1) == null) {
                        _collectionCategories.put(_tmpKey_1, new ArrayList<FavouriteCategoryEntity>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfMangaId);
                    if (_collectionTags.get(_tmpKey_2) == null) {
                        _collectionTags.put(_tmpKey_2, new ArrayList<TagEntity>());
                    }
                }
                // Rewinds past the first pass so later reads start again at the beginning.
                _cursor.moveToPosition(-1);
                dao.__fetchRelationshipmangaAscomDevWolfTranslatedmangaCoreDbEntityMangaEntity(_collectionManga);
                dao.__fetchRelationshipfavouriteCategoriesAscomDevWolfTranslatedmangaCoreDbEntityFavouriteCategoryEntity(_collectionCategories);
                dao.__fetchRelationshiptagsAscomDevWolfTranslatedmangaCoreDbEntityTagEntity(_collectionTags);
                // Only the first row becomes the result, and an empty cursor yields null. If the
                // query returns rows for categories 3 and 7, the keys of both are fetched but only
                // the first row is mapped.
                if (_cursor.moveToFirst()) {
                    final MangaEntity _tmpManga;
                    final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfMangaId);
                    _tmpManga = _collectionManga.get(_tmpKey_3);
                    final FavouriteEntity _tmpFavourite;
                    // The favourite is null only when all three columns are null; if any one has a
                    // value the entity is built.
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
                    final ArrayList<FavouriteCategoryEntity> _tmpCategoriesCollection;
                    final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfCategoryId);
                    final ArrayList<FavouriteCategoryEntity> _tmpCategoriesTmpCollection = _collectionCategories.get(_tmpKey_4);
                    // The first pass seeded this key, so the empty-list fallback just keeps the
                    // result free of null collections.
                    if (_tmpCategoriesTmpCollection == null) {
                        _tmpCategoriesCollection = new ArrayList<FavouriteCategoryEntity>();
                    }
                    else  {
                        _tmpCategoriesCollection = _tmpCategoriesTmpCollection;
                    }
                    final ArrayList<TagEntity> _tmpTagsCollection;
                    final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfMangaId);
                    final ArrayList<TagEntity> _tmpTagsTmpCollection = _collectionTags.get(_tmpKey_5);
                    if (_tmpTagsTmpCollection == null) {
                        _tmpTagsCollection = new ArrayList<TagEntity>();
                    }
                    else  {
                        _tmpTagsCollection = _tmpTagsTmpCollection;
                    }
                    r = new FavouriteManga(_tmpFavourite,_tmpManga,_tmpCategoriesCollection,_tmpTagsCollection);
                }
                else  {
                    r = null;
                }
                // Marking success before returning lets endTransaction in the outer finally commit
                // instead of rolling back.
                dao.__db.setTransactionSuccessful();
                return r;
            } finally {
                _cursor.close();
                statement.release();
            }
        } finally {
            dao.__db.endTransaction();
        }
    }
}
