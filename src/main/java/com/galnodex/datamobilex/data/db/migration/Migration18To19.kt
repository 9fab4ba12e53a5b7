/*
 * Moves the schema from 18 to 19 by adding a template_part_settings column that existing rows set
 * to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration18To19: SqliteMigration(18, 19) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN is_verify_pack_on_server INTEGER DEFAULT 0")
    }
}
