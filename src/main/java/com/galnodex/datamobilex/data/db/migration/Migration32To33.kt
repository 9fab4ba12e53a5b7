/*
 * Upgrades from version 32 to 33 by adding a nullable print_template_name column to arts.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration32To33 : SqliteMigration(32, 33) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE arts ADD COLUMN print_template_name nvarchar DEFAULT NULL")
    }
}
