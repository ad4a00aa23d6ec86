/*
 * Implements the AnimeDao operations on the anime_news table of a Room database. The constructor
 * builds three reusable statement helpers for insert, update and delete, all tied to the same
 * database. Every method except upsert wraps its work in a Callable and hands it to
 * CoroutinesRoom.execute with the caller's Continuation, which resumes the coroutine with the
 * result. Reads map each cursor row to an AnimeEntity by looking up column indices by name and
 * passing seventeen values in the table's column order. Writes run between beginTransaction,
 * setTransactionSuccessful and endTransaction, while upsert runs the superclass body inside
 * withTransaction.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Extends AnimeDao rather than only implementing an interface, because upsert calls AnimeDao's own
 * upsert body through super.
 */
public final class AnimeDao_Impl extends AnimeDao {
    /**
     * Every query, statement helper and transaction in this class runs against this one database,
     * so a transaction begun here covers the helpers' statements too.
     */
    public final RoomDatabase __db;
    /**
     * Because its query is INSERT OR IGNORE, a row that breaks a constraint (for example an
     * anime_id that already exists) is skipped instead of replacing the stored row.
     */
    public final EntityInsertionAdapter<AnimeEntity> __insertionAdapterOfAnimeEntity;
    /**
     * Binds the same seventeen values as the insert helper plus the key for the WHERE clause;
     * handle returns how many rows the statement changed.
     */
    public final EntityDeletionOrUpdateAdapter<AnimeEntity> __updateAdapterOfAnimeEntity;
    /**
     * One compiled DELETE shared across calls; each acquire must be paired with a release so the
     * next delete can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public AnimeDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfAnimeEntity = new EntityInsertionAdapter<AnimeEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, AnimeEntity value) {
                // Placeholder numbers 1 to 17 must follow the column order written in createQuery
                // below, so reordering one side without the other silently stores values in the
                // wrong columns. Each nullable string gets its own bindNull branch because
                // bindString does not accept null.
                stmt.bindLong(1, value.getId());
                if (value.getSlug() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSlug());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getLang() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLang());
                }
                if (value.getSeason() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSeason());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUrl());
                }
                if (value.getNext_show() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNext_show());
                }
                if (value.getFirst_show() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFirst_show());
                }
                if (value.getNext_episode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getNext_episode());
                }
                if (value.getAnime_type() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAnime_type());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCoverUrl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescription());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getNote());
                }
                if (value.getAnime_source() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAnime_source());
                }
                if (value.getAll_episodes() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAll_episodes());
                }
                if (value.getSource() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSource());
                }
            }

            @Override
            public String createQuery() {
                // Seventeen columns and seventeen placeholders; adding a field to AnimeEntity
                // means extending the column list, the placeholder list and the bind method
                // together.
                return "INSERT OR IGNORE INTO `anime_news` (`anime_id`,`slug`,`title`,`lang`,`season`,`type`,`url`,`next_show`,`first_show`,`next_episode`,`anime_type`,`cover_url`,`description`,`note`,`anime_source`,`all_episodes`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__updateAdapterOfAnimeEntity = new EntityDeletionOrUpdateAdapter<AnimeEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, AnimeEntity value) {
                // Placeholders 1 to 17 fill the SET clause in the same order as the insert
                // binding, and placeholder 18 further down fills the WHERE clause.
                stmt.bindLong(1, value.getId());
                if (value.getSlug() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSlug());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getLang() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLang());
                }
                if (value.getSeason() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSeason());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUrl());
                }
                if (value.getNext_show() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNext_show());
                }
                if (value.getFirst_show() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFirst_show());
                }
                if (value.getNext_episode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getNext_episode());
                }
                if (value.getAnime_type() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAnime_type());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCoverUrl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescription());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getNote());
                }
                if (value.getAnime_source() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAnime_source());
                }
                if (value.getAll_episodes() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAll_episodes());
                }
                if (value.getSource() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSource());
                }
                // The WHERE key is the entity's own id, which is also written back into anime_id
                // at position 1. The update therefore finds the row by that id and leaves the key
                // unchanged; an id with no stored row changes nothing.
                stmt.bindLong(18, value.getId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes an update that would break a constraint skip that row, so it is
                // counted as zero changed rows instead of throwing.
                return "UPDATE OR IGNORE `anime_news` SET `anime_id` = ?,`slug` = ?,`title` = ?,`lang` = ?,`season` = ?,`type` = ?,`url` = ?,`next_show` = ?,`first_show` = ?,`next_episode` = ?,`anime_type` = ?,`cover_url` = ?,`description` = ?,`note` = ?,`anime_source` = ?,`all_episodes` = ?,`source` = ? WHERE `anime_id` = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound with the id passed to delete.
                return "DELETE FROM anime_news WHERE anime_id = ?";
            }
        };
    }

    @Override
    public Object find(long id, Continuation<? super AnimeEntity> continuation) {
        // The pooled query is acquired with room for one argument and must be released exactly
        // once, which the finally block below does after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM anime_news WHERE anime_id = ?", 1);
        _statement.bindLong(1, id);
        // Passing true tells Room this work runs in a transaction, and call also begins one
        // itself, so the read sees a single consistent state of the table.
        return CoroutinesRoom.execute(this.__db, true, new Callable<AnimeEntity>() {
            @Override
            public AnimeEntity call() throws Exception {
                AnimeDao_Impl.this.__db.beginTransaction();
                AnimeEntity result;
                try {
                    Cursor cursor = DBUtil.query(AnimeDao_Impl.this.__db, _statement, false, null);
                    try {
                        // Each lookup throws IllegalArgumentException when the SELECT * result has
                        // no column of that name. A renamed column therefore fails here instead of
                        // reading the wrong data.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_id");
                        int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                        int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int langIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                        int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
                        int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                        int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                        int nextShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_show");
                        int firstShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_show");
                        int nextEpisodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_episode");
                        int animeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_type");
                        int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
                        int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                        int animeSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_source");
                        int allEpisodesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "all_episodes");
                        int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
                        // Only the first row is used. When no row matches, result is null and the
                        // caller receives null rather than an exception.
                        if (cursor.moveToFirst()) {
                            // Arguments follow the AnimeEntity constructor's parameter order, and
                            // that order matches the table columns. getString returns null for SQL
                            // NULL, so missing optional fields stay null in the entity.
                            result = new AnimeEntity(cursor.getLong(idIndex), cursor.getString(slugIndex),
                                    cursor.getString(titleIndex), cursor.getString(langIndex),
                                    cursor.getString(seasonIndex), cursor.getString(typeIndex),
                                    cursor.getString(urlIndex), cursor.getString(nextShowIndex),
                                    cursor.getString(firstShowIndex), cursor.getString(nextEpisodeIndex),
                                    cursor.getString(animeTypeIndex), cursor.getString(coverUrlIndex),
                                    cursor.getString(descriptionIndex), cursor.getString(noteIndex),
                                    cursor.getString(animeSourceIndex), cursor.getString(allEpisodesIndex),
                                    cursor.getString(sourceIndex));
                        } else {
                            result = null;
                        }
                        // Reached only when mapping succeeded. If mapping throws, this is skipped
                        // and endTransaction in the outer finally rolls the transaction back.
                        AnimeDao_Impl.this.__db.setTransactionSuccessful();
                    } finally {
                        // The cursor is closed and the statement returned to its pool even when
                        // mapping throws. After release, _statement must not be used again.
                        cursor.close();
                        _statement.release();
                    }
                } finally {
                    AnimeDao_Impl.this.__db.endTransaction();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object findAll(Continuation<? super List<AnimeEntity>> continuation) {
        // Rows come back sorted by next_show in ascending order; SQLite places NULL values first.
        // Because next_show is bound as a string, the order follows SQLite's comparison of
        // whatever values are stored.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM anime_news ORDER BY next_show", 0);
        // Passing false runs this read without a transaction, unlike find.
        return CoroutinesRoom.execute(this.__db, false, new Callable<List<AnimeEntity>>() {
            @Override
            public List<AnimeEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(AnimeDao_Impl.this.__db, _statement, false, null);
                List<AnimeEntity> list;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_id");
                    int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int langIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int nextShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_show");
                    int firstShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_show");
                    int nextEpisodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_episode");
                    int animeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_type");
                    int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int animeSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anime_source");
                    int allEpisodesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "all_episodes");
                    int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    // The list is sized to the row count up front. An empty table yields an empty
                    // list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row once.
                    // For example, three stored rows give three loop passes and a list of three
                    // entities.
                    while (cursor.moveToNext()) {
                        AnimeEntity animeEntity = new AnimeEntity(cursor.getLong(idIndex), cursor.getString(slugIndex),
                                cursor.getString(titleIndex), cursor.getString(langIndex),
                                cursor.getString(seasonIndex), cursor.getString(typeIndex),
                                cursor.getString(urlIndex), cursor.getString(nextShowIndex),
                                cursor.getString(firstShowIndex), cursor.getString(nextEpisodeIndex),
                                cursor.getString(animeTypeIndex), cursor.getString(coverUrlIndex),
                                cursor.getString(descriptionIndex), cursor.getString(noteIndex),
                                cursor.getString(animeSourceIndex), cursor.getString(allEpisodesIndex),
                                cursor.getString(sourceIndex));
                        list.add(animeEntity);
                    }
                } finally {
                    cursor.close();
                    _statement.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object delete(final long animeId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction begins. The
                // finally below releases it no matter how execution ends.
                SupportSQLiteStatement _stmt = AnimeDao_Impl.this.__preparedStmtOfDelete.acquire();
                _stmt.bindLong(1, animeId);
                AnimeDao_Impl.this.__db.beginTransaction();
                try {
                    // The count of deleted rows is discarded. Deleting an id that is not stored is
                    // a silent no-op and still returns Unit.
                    _stmt.executeUpdateDelete();
                    AnimeDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnimeDao_Impl.this.__db.endTransaction();
                    // Released only after endTransaction, so no other caller can rebind the shared
                    // statement while this delete is still inside its transaction.
                    AnimeDao_Impl.this.__preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final AnimeEntity anime, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                AnimeDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the new row id. When INSERT OR IGNORE skips the row, for example
                    // because that anime_id already exists, Android's SQLite layer reports -1, so
                    // callers can tell a skip apart from a real insert.
                    long _result = AnimeDao_Impl.this.__insertionAdapterOfAnimeEntity.insertAndReturnId(anime);
                    AnimeDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(_result);
                } finally {
                    AnimeDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final AnimeEntity anime, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AnimeDao_Impl.this.__db.beginTransaction();
                try {
                    // The total starts at zero and adds the rows changed by the update adapter.
                    // For example, an entity whose id matches a stored row gives 1, and an id with
                    // no row, or an update skipped by OR IGNORE, gives 0.
                    int _total = 0 + AnimeDao_Impl.this.__updateAdapterOfAnimeEntity.handle(anime);
                    AnimeDao_Impl.this.__db.setTransactionSuccessful();
                    return Integer.valueOf(_total);
                } finally {
                    AnimeDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object upsert(final AnimeEntity anime, Continuation<? super Unit> continuation) {
        // Runs the base upsert logic inside a single database transaction
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public Object invoke(Continuation<? super Unit> __cont) {
                // Runs AnimeDao's own upsert body instead of this override, which avoids endless
                // recursion. Room's withTransaction makes any database calls that body makes on
                // this database join the one surrounding transaction.
                return AnimeDao_Impl.super.upsert(anime, __cont);
            }
        }, continuation);
    }
}
