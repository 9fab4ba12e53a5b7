/*
 * Upgrades from version 7 to 8 by adding is_verify_row_on_server to template_part_settings, set to
 * 0 for existing rows.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration7To8 : SqliteMigration(7, 8) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN is_verify_row_on_server INTEGER DEFAULT 0")
    }
}
