/*
 * Upgrades from version 6 to 7 by adding sn_type and sn_date_mask to barcode_template_serials,
 * with defaults of 0 and NULL.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration6To7 : SqliteMigration(6, 7) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE barcode_template_serials ADD COLUMN sn_type INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE barcode_template_serials ADD COLUMN sn_date_mask nvarchar DEFAULT NULL")
    }
}
