/*
 * Upgrades from version 28 to 29 by adding sn_manual_quantity_mode to template_part_settings, with
 * existing rows set to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration28To29 : SqliteMigration(28, 29) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN sn_manual_quantity_mode INTEGER DEFAULT 0")
    }
}
