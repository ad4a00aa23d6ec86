/*
 * Persists tag rows, each with a numeric id and nullable title, key and source strings, into the
 * tags table. The constructor prepares an insert adapter and an update adapter on the shared
 * database. insert and update each run one of them in its own write transaction on Room's
 * coroutine executor and return the new row id or the changed-row count. upsert hands the whole
 * batch to a shared helper inside withTransaction, so the batch commits or rolls back as one unit.
 */
package com.dev.wolf.translatedmanga.core.db.dao;

import androidx.room.RoomDatabaseKt;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dev.wolf.translatedmanga.core.db.ExtensionsKt;
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagsDao_Impl implements TagsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<TagEntity> __insertionAdapterOfTagEntity;

  public final EntityDeletionOrUpdateAdapter<TagEntity> __updateAdapterOfTagEntity;

  public TagsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTagEntity = new EntityInsertionAdapter<TagEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops a conflicting row, and insertAndReturnId then returns -1 instead of a
        // row id.
        return "INSERT OR IGNORE INTO `tags` (`tag_id`,`title`,`key`,`source`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TagEntity value) {
        statement.bindLong(1, value.getId());
        // Each nullable string gets bindNull when absent, because bindString does not accept a
        // null value.
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getKey());
        }
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
      }
    };
    this.__updateAdapterOfTagEntity = new EntityDeletionOrUpdateAdapter<TagEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE here too: a constraint violation skips the row without throwing, so update
        // reports 0 changed rows.
        return "UPDATE OR IGNORE `tags` SET `tag_id` = ?,`title` = ?,`key` = ?,`source` = ? WHERE `tag_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TagEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getKey());
        }
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
        // The fifth slot is the WHERE match; the same id also fills slot 1, so tag_id is rewritten
        // with its own value.
        statement.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public Object insert(final TagEntity tag, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The commit flag must be set before endTransaction; if the insert throws, the flag is
        // skipped and the transaction rolls back.
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfTagEntity.insertAndReturnId(tag);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final TagEntity tag, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle yields the number of changed rows, e.g. 0 when no tag has this id or the update
          // was ignored.
          _total +=__updateAdapterOfTagEntity.handle(tag);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsert(final Iterable<TagEntity> tags, Continuation<? super Unit> continuation) {
    // The outer transaction makes whatever writes the helper performs share one commit or
    // rollback.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The batch logic lives in the shared ExtensionsKt.upsert, which receives this DAO and
        // the whole iterable.
        return ExtensionsKt.upsert(TagsDao_Impl.this, tags, __cont);
      }
    }, continuation);
  }
}
