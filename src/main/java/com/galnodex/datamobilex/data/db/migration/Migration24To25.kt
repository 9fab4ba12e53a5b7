/*
 * Upgrades from version 24 to 25 by adding enter_cell_position to template_part_settings; existing
 * rows take the default 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration24To25 : SqliteMigration(24, 25) {
    override suspend fun migrate(db: SQLiteDatabase) {
        val query = "ALTER TABLE template_part_settings ADD COLUMN enter_cell_position INTEGER DEFAULT 0"
        db.execSQL(query)
    }
}
