/*
 * Moves the schema from 12 to 13 by adding one template_part_settings column that defaults to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration12To13: SqliteMigration(12, 13) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN row_task_replace_mode INTEGER DEFAULT 0")
    }
}
