/*
 * Deletes one track log by id using the log dao's shared remove statement inside a write
 * transaction, and returns Unit.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class RemoveTrackLogCallable implements Callable<Unit> {
   public final TrackLogsDao_Impl dao;
   public final long trackId;

   public RemoveTrackLogCallable(TrackLogsDao_Impl dao, long trackId) {
      this.dao = dao;
      this.trackId = trackId;
   }

   /**
    * Deletes the log row whose id column equals trackId. If no row matches, nothing changes and no
    * exception is thrown.
    */
   public Unit call() throws Exception {
      SupportSQLiteStatement _stmt = this.dao.__preparedStmtOfRemoveTrack.acquire();
      // Because the shared statement is reused, the id has to be bound on every call, after
      // acquire and before execute.
      _stmt.bindLong(1, this.trackId);
      this.dao.__db.beginTransaction();

      Unit result;
      try {
         _stmt.executeUpdateDelete();
         this.dao.__db.setTransactionSuccessful();
         result = Unit.INSTANCE;
      } finally {
         this.dao.__db.endTransaction();
         this.dao.__preparedStmtOfRemoveTrack.release(_stmt);
      }

      return result;
   }
}
