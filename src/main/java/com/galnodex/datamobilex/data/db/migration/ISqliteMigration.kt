/*
 * Contract for one suspending schema step run against an open SQLiteDatabase.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

interface ISqliteMigration {
    suspend fun migrate(db: SQLiteDatabase)
}
