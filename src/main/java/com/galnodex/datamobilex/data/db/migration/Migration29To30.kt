/*
 * Upgrades from version 29 to 30 by adding a nullable description column to cells.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration29To30 : SqliteMigration(29, 30) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE cells ADD COLUMN description nvarchar DEFAULT NULL")
    }
}
