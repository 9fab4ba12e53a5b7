/*
 * Upgrades from version 25 to 26 by adding use_osu_mode to template_settings; existing rows get 1,
 * not 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration25To26 : SqliteMigration(25, 26) {
    override suspend fun migrate(db: SQLiteDatabase) {
        val query = "ALTER TABLE template_settings ADD COLUMN use_osu_mode INTEGER DEFAULT 1"
        db.execSQL(query)
    }
}
