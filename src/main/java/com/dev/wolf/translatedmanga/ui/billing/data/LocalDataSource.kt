/*
 * Reads and replaces the subscriptions table of BillingDatabase directly in SQL. The LiveData runs
 * its query again after every change Room tracks on that table. updateSubscriptions rewrites the
 * table in one transaction, and that change triggers the re-read.
 */
package com.dev.wolf.translatedmanga.ui.billing.data

import androidx.lifecycle.LiveData
import com.dev.wolf.translatedmanga.core.db.BillingDatabase
import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus

/**
 * The subscriptions table of BillingDatabase.
 */
class LocalDataSource(private val database: BillingDatabase) {

    /**
     * The stored subscriptions, read again each time the table changes.
     */
    val subscriptions: LiveData<List<SubscriptionStatus>> =
        database.invalidationTracker.createLiveData(arrayOf("subscriptions"), false) {
            // use closes the cursor even when the mapping throws.
            database.query("SELECT * FROM subscriptions", null).use { cursor ->
                fun flag(column: String) = cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0
                List(cursor.count) {
                    // The cursor starts before the first row, so each call moves forward exactly
                    // one row; a count of 0 gives an empty list.
                    cursor.moveToNext()
                    SubscriptionStatus().apply {
                        primaryKey = cursor.getInt(cursor.getColumnIndexOrThrow("primaryKey"))
                        subscriptionStatusJson = cursor.getString(cursor.getColumnIndexOrThrow("subscriptionStatusJson"))
                        subAlreadyOwned = flag("subAlreadyOwned")
                        isLocalPurchase = flag("isLocalPurchase")
                        sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"))
                        purchaseToken = cursor.getString(cursor.getColumnIndexOrThrow("purchaseToken"))
                        isEntitlementActive = flag("isEntitlementActive")
                        willRenew = flag("willRenew")
                        activeUntilMillisec = cursor.getLong(cursor.getColumnIndexOrThrow("activeUntilMillisec"))
                        isFreeTrial = flag("isFreeTrial")
                        isGracePeriod = flag("isGracePeriod")
                        isAccountHold = flag("isAccountHold")
                    }
                }
            }
        }

    /**
     * Replaces the stored subscriptions with these, off the main thread.
     */
    fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        database.queryExecutor.execute {
            // The delete and the inserts commit together, so an observer reads either the old list
            // or the new one, never an empty table in between.
            database.runInTransaction(Runnable {
                val db = database.openHelper.writableDatabase
                db.execSQL("DELETE FROM subscriptions")
                for (status in subscriptions) {
                    // primaryKey is not in the column list, so each row gets its key from the
                    // database; the values follow the column order.
                    db.execSQL(
                        "INSERT INTO subscriptions (subscriptionStatusJson, subAlreadyOwned, isLocalPurchase, sku, purchaseToken, isEntitlementActive, willRenew, activeUntilMillisec, isFreeTrial, isGracePeriod, isAccountHold) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        arrayOf(
                            status.subscriptionStatusJson, status.subAlreadyOwned, status.isLocalPurchase, status.sku,
                            status.purchaseToken, status.isEntitlementActive, status.willRenew, status.activeUntilMillisec,
                            status.isFreeTrial, status.isGracePeriod, status.isAccountHold
                        )
                    )
                }
            })
        }
    }
}
