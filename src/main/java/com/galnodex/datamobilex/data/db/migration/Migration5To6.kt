/*
 * Upgrades from version 5 to 6 by adding sn_type, defaulting to 0, and a nullable sn_date_mask
 * column to barcode_templates.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration5To6 : SqliteMigration(5, 6) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN sn_type INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN sn_date_mask nvarchar DEFAULT NULL")
    }
}
