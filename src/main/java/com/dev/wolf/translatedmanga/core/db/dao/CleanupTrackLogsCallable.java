/*
 * Runs the log dao's shared cleanup statement once inside a write transaction and returns Unit,
 * reaching the database and the statement through the dao's public fields.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class CleanupTrackLogsCallable implements Callable<Unit> {
   public final TrackLogsDao_Impl dao;

   public CleanupTrackLogsCallable(TrackLogsDao_Impl dao) {
      this.dao = dao;
   }

   /**
    * Deletes orphaned log rows inside a transaction. The shared statement is released in finally,
    * so it is returned even if the delete throws.
    */
   public Unit call() throws Exception {
      SupportSQLiteStatement _stmt = this.dao.__preparedStmtOfCleanup.acquire();
      this.dao.__db.beginTransaction();

      Unit result;
      try {
         _stmt.executeUpdateDelete();
         this.dao.__db.setTransactionSuccessful();
         result = Unit.INSTANCE;
      } finally {
         // Ending the transaction before release means the statement goes back to the shared pool
         // only after the commit or rollback; without setTransactionSuccessful the work rolls
         // back.
         this.dao.__db.endTransaction();
         this.dao.__preparedStmtOfCleanup.release(_stmt);
      }

      return result;
   }
}
