/*
 * Upgrades from version 4 to 5 by adding a nullable numeric tare_weight to barcodes and
 * is_use_tare_weight, defaulting to 0, to barcode_templates.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration4To5 : SqliteMigration(4, 5) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE barcodes ADD COLUMN tare_weight numeric DEFAULT NULL")
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN is_use_tare_weight INTEGER DEFAULT 0")
    }
}
