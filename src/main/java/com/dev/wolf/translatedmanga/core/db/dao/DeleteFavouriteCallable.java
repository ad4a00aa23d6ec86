/*
 * Deletes the favourites row that matches one manga id and one category id, as a Callable the DAO
 * hands to Room's coroutine helper. It borrows the DAO's shared DELETE statement, binds both ids,
 * runs it inside a transaction and hands the statement back even when the delete throws.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteFavouriteCallable implements Callable<Unit> {
    public final FavouritesDao_Impl dao;
    public final long mangaId;
    public final long categoryId;

    public DeleteFavouriteCallable(FavouritesDao_Impl dao, long mangaId, long categoryId) {
        this.dao = dao;
        this.mangaId = mangaId;
        this.categoryId = categoryId;
    }

    @Override
    public Unit call() throws Exception {
        // acquire reuses the DAO's compiled statement when no other caller holds it, so the
        // release in the finally block below must run on every path.
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, mangaId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, categoryId);
        dao.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
            // Hand the shared statement back for reuse
            final SharedSQLiteStatement _sharedStmt = dao.__preparedStmtOfDelete;
            _sharedStmt.release(_stmt);
        }
    }
}
