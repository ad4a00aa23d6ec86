/*
 * Wraps the log dao's shared clear statement in a Callable that runs it once inside a write
 * transaction and yields Unit.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class ClearTrackLogsCallable implements Callable<Unit> {
   public final TrackLogsDao_Impl dao;

   public ClearTrackLogsCallable(TrackLogsDao_Impl dao) {
      this.dao = dao;
   }

   /**
    * Deletes every log row. The shared statement is acquired before the transaction starts and
    * released in finally.
    */
   public Unit call() throws Exception {
      SupportSQLiteStatement _stmt = this.dao.__preparedStmtOfClear.acquire();
      this.dao.__db.beginTransaction();

      Unit result;
      try {
         // No arguments are bound here and the affected row count is discarded, so callers cannot
         // tell how many rows were removed.
         _stmt.executeUpdateDelete();
         this.dao.__db.setTransactionSuccessful();
         result = Unit.INSTANCE;
      } finally {
         this.dao.__db.endTransaction();
         this.dao.__preparedStmtOfClear.release(_stmt);
      }

      return result;
   }
}
