/*
 * Upgrades from version 3 to 4 by adding a nullable name column to barcode_templates and nullable
 * started_at and viewed_at INTEGER columns to docs.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration3To4 : SqliteMigration(3, 4) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN name nvarchar DEFAULT NULL")
        db.execSQL("ALTER TABLE docs ADD COLUMN started_at INTEGER DEFAULT NULL")
        db.execSQL("ALTER TABLE docs ADD COLUMN viewed_at INTEGER DEFAULT NULL")
    }
}
