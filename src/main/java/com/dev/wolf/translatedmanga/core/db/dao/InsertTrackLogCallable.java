/*
 * Inserts one track log inside a database transaction and returns the row id produced by the DAO's
 * insertion adapter.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity;

import java.util.concurrent.Callable;

public class InsertTrackLogCallable implements Callable<Long> {
   public final TrackLogsDao_Impl dao;
   public final TrackLogEntity entity;

   public InsertTrackLogCallable(TrackLogsDao_Impl dao, TrackLogEntity entity) {
      this.dao = dao;
      this.entity = entity;
   }

   public Long call() throws Exception {
      this.dao.__db.beginTransaction();

      Long result;
      try {
         // If this throws, endTransaction runs without the success mark, so the insert is rolled
         // back and the exception propagates.
         long _result = this.dao.__insertionAdapterOfTrackLogEntity.insertAndReturnId(this.entity);
         this.dao.__db.setTransactionSuccessful();
         result = _result;
      } finally {
         this.dao.__db.endTransaction();
      }

      return result;
   }
}
