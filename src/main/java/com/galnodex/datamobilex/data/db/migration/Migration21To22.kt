/*
 * Moves the schema from 21 to 22 by adding doc_forms.operation_type, which is 0 for existing rows.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration21To22: SqliteMigration(21, 22) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE doc_forms ADD COLUMN operation_type INTEGER DEFAULT 0")
    }
}
