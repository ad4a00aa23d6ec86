/*
 * Turns a manga query prepared by the DAO into a list of MangaEntity objects, one per cursor row,
 * in cursor order. Column indices are looked up once before the loop and each row is mapped field
 * by field. The cursor and pooled query are released whether the call returns or throws.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MangaListCallable implements Callable<List<MangaEntity>> {
    public final FavouritesDao_Impl dao;
    public final RoomSQLiteQuery statement;

    public MangaListCallable(FavouritesDao_Impl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<MangaEntity> call() throws Exception {
        // Runs without its own transaction, since it reads a single table and loads no
        // relationships.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
        try {
            // getColumnIndexOrThrow fails with an IllegalArgumentException if a column is missing,
            // unlike the DAO's relationship loaders, which fall back to defaults.
            final int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final int _cursorIndexOfAltTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfLargeCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "large_cover_url");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // getCount sizes the list up front; an empty cursor gives an empty list, never null.
            final List<MangaEntity> _result = new ArrayList<MangaEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MangaEntity _item;
                final long _tmpMangaId;
                // Every column is read by an index found above, so the loop does no name lookups
                // per row.
                _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
                final String _tmpSlug;
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLang);
                final String _tmpAltTitle;
                _tmpAltTitle = _cursor.getString(_cursorIndexOfAltTitle);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final float _tmpRating;
                _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                final String _tmpLargeCoverUrl;
                _tmpLargeCoverUrl = _cursor.getString(_cursorIndexOfLargeCoverUrl);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                // Argument order must follow MangaEntity's constructor: id, slug, title, lang, alt
                // title, url, rating, the two cover urls, state, author and source.
                _item = new MangaEntity(_tmpMangaId,_tmpSlug,_tmpTitle,_tmpLang,_tmpAltTitle,_tmpUrl,_tmpRating,_tmpCoverUrl,_tmpLargeCoverUrl,_tmpState,_tmpAuthor,_tmpSource);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the query object to Room's pool; it must not be used after this.
            statement.release();
        }
    }
}
