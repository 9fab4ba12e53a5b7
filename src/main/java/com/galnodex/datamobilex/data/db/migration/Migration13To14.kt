/*
 * Moves the schema from 13 to 14; existing barcode_templates rows get gramm_digit set to -1.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration13To14: SqliteMigration(13, 14) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN gramm_digit INTEGER DEFAULT -1")        
    }
}
