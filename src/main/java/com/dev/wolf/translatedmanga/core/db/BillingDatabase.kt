package com.dev.wolf.translatedmanga.core.db

import androidx.room.RoomDatabase

/**
 * Version 4; BillingDatabase_Impl holds its schema.
 */
abstract class BillingDatabase : RoomDatabase()
