/*
 * Upgrades from version 23 to 24 by adding a nullable alarm_message column to docs; existing rows
 * get NULL.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration23To24 : SqliteMigration(23, 24) {
    override suspend fun migrate(db: SQLiteDatabase) {
        val query = "ALTER TABLE docs ADD COLUMN alarm_message nvarchar DEFAULT NULL"
        db.execSQL(query)
    }
}
