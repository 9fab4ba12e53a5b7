/*
 * Upgrades from version 27 to 28 with two columns: is_check_unique_by_pack on sn_types, defaulting
 * to 1, and manual_enter_qty_mode on barcodes, defaulting to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration27To28 : SqliteMigration(27, 28) {
    override suspend fun migrate(db: SQLiteDatabase) {
        val query = "ALTER TABLE sn_types ADD COLUMN is_check_unique_by_pack INTEGER DEFAULT 1"
        db.execSQL(query)
        val query2 = "ALTER TABLE barcodes ADD COLUMN manual_enter_qty_mode INTEGER DEFAULT 0"
        db.execSQL(query2)
    }
}
