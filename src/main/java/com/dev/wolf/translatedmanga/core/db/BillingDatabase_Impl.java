/*
 * Implements the Room database for subscription records: it creates, drops, validates and clears a
 * single subscriptions table at schema version 4. createOpenHelper wraps a RoomOpenHelper delegate
 * in a SupportSQLiteOpenHelper built by the configured factory, so SQLite open events go through
 * the delegate's hooks. onOpen stores the connection in mDatabase and starts the invalidation
 * tracker from createInvalidationTracker, which watches only the subscriptions table. Registered
 * RoomDatabase callbacks are invoked in list order from onCreate and onOpen.
 */
package com.dev.wolf.translatedmanga.core.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class BillingDatabase_Impl extends BillingDatabase {
   /**
    * Both maps are empty: no shadow tables and no views are mapped, so only the named table is
    * tracked.
    */
   public InvalidationTracker createInvalidationTracker() {
      HashMap shadowTablesMap = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "subscriptions");
   }

   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate's version is 4. The first hash string passed below is the same one written to
      // room_master_table in createAllTables.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
         public void createAllTables(SupportSQLiteDatabase database) {
            // Boolean-like fields are stored as INTEGER NOT NULL, while the three TEXT columns are
            // nullable. This must match the columns that onValidateSchema expects.
            database.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row id 42 keeps the schema's identity hash. INSERT OR REPLACE overwrites an existing
            // row rather than failing when the table is recreated.
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19c73e449ac49fe454e6c3ccf4d04628')");
         }

         public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `subscriptions`");
            // Each registered callback is only checked for null here. A null entry throws
            // NullPointerException, and no drop hook is invoked.
            List callbacks = BillingDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               int size = callbacks.size();

               for(int i = 0; i < size; ++i) {
                  Objects.requireNonNull((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i));
               }
            }

         }

         // Forwards creation to each registered callback in list order. A null list means none are
         // run.
         public void onCreate(SupportSQLiteDatabase database) {
            List callbacks = BillingDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               int size = callbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
               }
            }

         }

         public void onOpen(SupportSQLiteDatabase database) {
            BillingDatabase_Impl db = BillingDatabase_Impl.this;
            // The connection is stored before the tracker is set up and before the callbacks run.
            db.mDatabase = database;
            db.internalInitInvalidationTracker(database);
            List callbacks = BillingDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               int size = callbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
               }
            }

         }

         public void onPostMigrate(SupportSQLiteDatabase database) {
         }

         // Removes Room's FTS sync triggers before a migration runs.
         public void onPreMigrate(SupportSQLiteDatabase database) {
            DBUtil.dropFtsSyncTriggers(database);
         }

         // Builds the expected table description and compares it with the live schema. Each Column
         // takes a name, type, not-null flag, primary-key position (1 for primaryKey, 0
         // otherwise), default value (none here) and a final flag.
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
            HashMap columns = new HashMap(12);
            columns.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, (String)null, 1));
            columns.put("subscriptionStatusJson", new TableInfo.Column("subscriptionStatusJson", "TEXT", false, 0, (String)null, 1));
            columns.put("subAlreadyOwned", new TableInfo.Column("subAlreadyOwned", "INTEGER", true, 0, (String)null, 1));
            columns.put("isLocalPurchase", new TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, (String)null, 1));
            columns.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, (String)null, 1));
            columns.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, (String)null, 1));
            columns.put("isEntitlementActive", new TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, (String)null, 1));
            columns.put("willRenew", new TableInfo.Column("willRenew", "INTEGER", true, 0, (String)null, 1));
            columns.put("activeUntilMillisec", new TableInfo.Column("activeUntilMillisec", "INTEGER", true, 0, (String)null, 1));
            columns.put("isFreeTrial", new TableInfo.Column("isFreeTrial", "INTEGER", true, 0, (String)null, 1));
            columns.put("isGracePeriod", new TableInfo.Column("isGracePeriod", "INTEGER", true, 0, (String)null, 1));
            columns.put("isAccountHold", new TableInfo.Column("isAccountHold", "INTEGER", true, 0, (String)null, 1));
            // The empty sets mean the table is expected to have no foreign keys and no indices.
            HashSet foreignKeys = new HashSet(0);
            HashSet indices = new HashSet(0);
            TableInfo expected = new TableInfo("subscriptions", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(database, "subscriptions");
            // On a mismatch, the message shows both the expected and found descriptions so the
            // differing column can be seen.
            if (!expected.equals(existing)) {
               String message = "subscriptions(com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus).\n Expected:\n" + expected + "\n Found:\n" + existing;
               return new RoomOpenHelper.ValidationResult(false, message);
            } else {
               return new RoomOpenHelper.ValidationResult(true, (String)null);
            }
         }
      }, "19c73e449ac49fe454e6c3ccf4d04628", "4628ead70c57933b5cecb9d00e613429");
      Context context = configuration.context;
      String name = configuration.name;
      // The context is required. With a null context, no helper is built and an
      // IllegalArgumentException is thrown instead.
      if (context != null) {
         // Passing openHelper as the callback routes the factory helper's create, open and migrate
         // events to the delegate above.
         return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build());
      } else {
         throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      }
   }

   public void clearAllTables() {
      // Throws if called on the main thread, before any SQL runs.
      super.assertNotMainThread();
      // Deletes every row but keeps the table. In SQLite, DELETE does not reset the AUTOINCREMENT
      // sequence, so later primaryKey values continue past the old maximum.
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `subscriptions`");
   }
}
