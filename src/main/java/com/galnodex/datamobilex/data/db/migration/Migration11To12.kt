/*
 * Moves the schema from 11 to 12 by adding one template_settings flag that defaults to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration11To12: SqliteMigration(11, 12) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_use_user_filters INTEGER DEFAULT 0")
    }
}
