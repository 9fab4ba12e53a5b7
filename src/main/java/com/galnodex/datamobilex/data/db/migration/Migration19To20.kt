/*
 * Moves the schema from 19 to 20 by adding a template_part_settings column that existing rows set
 * to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration19To20: SqliteMigration(19, 20) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN is_require_enter_pack_for_cell INTEGER DEFAULT 0")
    }
}
