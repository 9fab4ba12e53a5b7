/*
 * Moves the schema from 1 to 2. Existing arts rows get qty_input_mode 0, while
 * doc_logs.qty_in_pack starts as NULL.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration1To2: SqliteMigration(1, 2) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE arts ADD COLUMN qty_input_mode INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN qty_in_pack INTEGER")
    }
}
