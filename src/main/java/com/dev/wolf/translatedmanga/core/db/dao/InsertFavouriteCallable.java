/*
 * Inserts one favourite row through the DAO's insertion adapter inside a transaction, returning
 * Unit so Room's coroutine helper can run it. A row that hits a uniqueness constraint is skipped
 * by the adapter's OR IGNORE statement rather than failing.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertFavouriteCallable implements Callable<Unit> {
    public final FavouritesDao_Impl dao;
    public final FavouriteEntity favourite;

    public InsertFavouriteCallable(FavouritesDao_Impl dao, FavouriteEntity favourite) {
        this.dao = dao;
        this.favourite = favourite;
    }

    @Override
    public Unit call() throws Exception {
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfFavouriteEntity.insert(favourite);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
