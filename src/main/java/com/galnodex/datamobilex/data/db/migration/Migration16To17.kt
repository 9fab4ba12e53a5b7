/*
 * Moves the schema from 16 to 17 by adding seven columns across four settings and template tables.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration16To17: SqliteMigration(16, 17) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_selected_by_task INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN group_cell_type INTEGER DEFAULT 0")
        // Like gramm_digit, the new block columns default to -1 rather than 0.
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN qty_block INTEGER DEFAULT -1")
        db.execSQL("ALTER TABLE barcode_templates ADD COLUMN prefix_block INTEGER DEFAULT -1")
        // In existing rows these two columns start as NULL, because their default is NULL.
        db.execSQL("ALTER TABLE template_settings ADD COLUMN favorite_actions nvarchar DEFAULT NULL")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN favorite_operation INTEGER DEFAULT NULL")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN marking_check_ki_source INTEGER DEFAULT 0")
    }
}
