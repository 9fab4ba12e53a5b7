/*
 * Upgrades from version 30 to 31 by adding need_confirm_km to template_settings, with existing
 * rows set to 0.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration30To31 : SqliteMigration(30, 31) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_settings ADD COLUMN need_confirm_km INTEGER DEFAULT 0")
    }
}
