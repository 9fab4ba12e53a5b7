/*
 * Moves the schema from 17 to 18 by adding a template_part_settings column that existing rows set
 * to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration17To18: SqliteMigration(17, 18) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN task_place_exceed_action INTEGER DEFAULT 0")
    }
}
