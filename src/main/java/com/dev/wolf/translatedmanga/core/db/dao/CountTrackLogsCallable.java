/*
 * Runs a caller-supplied count query against the log dao's database and converts the single result
 * cell to a nullable Integer.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class CountTrackLogsCallable implements Callable<Integer> {
   public final TrackLogsDao_Impl dao;
   public final RoomSQLiteQuery query;

   public CountTrackLogsCallable(TrackLogsDao_Impl dao, RoomSQLiteQuery query) {
      this.dao = dao;
      this.query = query;
   }

   /**
    * Returns the first column of the first row as an Integer. It returns null when there is no row
    * or when that value is NULL.
    */
   public Integer call() throws Exception {
      // The false argument means DBUtil does not copy the cursor into memory first, and null means
      // no cancellation signal is attached.
      Cursor _cursor = DBUtil.query(this.dao.__db, this.query, false, null);

      Integer value;
      try {
         Integer _result;
         if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
               _result = null;
            } else {
               value = _cursor.getInt(0);
               _result = value;
            }
         } else {
            _result = null;
         }

         value = _result;
      } finally {
         _cursor.close();
         // Releasing the query returns it to Room's shared pool, so the same query object must not
         // be reused after call returns.
         this.query.release();
      }

      return value;
   }
}
