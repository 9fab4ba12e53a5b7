/*
 * Upgrades from version 2 to 3 by running a fixed list of statements one after another. First come
 * new columns on docs, templates, template_settings and arts, then three new dashboard tables. The
 * table SQL comes from private builders that return plain strings. No statement checks whether its
 * column or table already exists. Running this on a database that is already at version 3
 * therefore fails at the first ALTER with a duplicate column error.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration2To3 : SqliteMigration(2, 3) {
    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE docs ADD COLUMN is_rows_loaded INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE docs ADD COLUMN is_pinned INTEGER DEFAULT 0")
        // templates.description and docs.template_description have no DEFAULT, so existing rows
        // get NULL.
        db.execSQL("ALTER TABLE templates ADD COLUMN description nvarchar")
        db.execSQL("ALTER TABLE docs ADD COLUMN template_description nvarchar")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN additional_forms_for_art_mode INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE arts ADD COLUMN parent_id nvarchar DEFAULT NULL")
        db.execSQL(getCreateDashboardBlockTableSql())
        db.execSQL(getCreateDashboardWidgetTableSql())
        db.execSQL(getCreateDashboardWidgetToBlockTableSql())
    }

    private fun getCreateDashboardBlockTableSql(): String {
        return "CREATE TABLE dashboard_block (\n" +
                "   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "   position_index INTEGER NOT NULL,\n" +
                "   category_code NVARCHAR NOT NULL,\n" +
                "   is_active INTEGER NOT NULL,\n" +
                "   created_at INTEGER DEFAULT NULL,\n" +
                "   updated_at INTEGER DEFAULT NULL\n" +
                ");"
    }

    private fun getCreateDashboardWidgetTableSql(): String {
        return "CREATE TABLE dashboard_widget (\n" +
                "   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "   type_code NVARCHAR NOT NULL,\n" +
                "   params NVARCHAR NOT NULL,\n" +
                "   created_at INTEGER DEFAULT NULL,\n" +
                "   updated_at INTEGER DEFAULT NULL\n" +
                ");"
    }

    private fun getCreateDashboardWidgetToBlockTableSql(): String {
        // This table links widgets to blocks by id and keeps its own position_index. No foreign
        // key constraints are declared, so SQLite does not check that dashboard_widget_id or
        // dashboard_block_id point at real rows.
        return "CREATE TABLE dashboard_widget_to_block ( \n" +
                "   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "   dashboard_widget_id INTEGER NOT NULL,\n" +
                "   dashboard_block_id INTEGER NOT NULL,\n" +
                "   position_index INTEGER NOT NULL,\n" +
                "   created_at INTEGER DEFAULT NULL,\n" +
                "   updated_at INTEGER DEFAULT NULL\n" +
                ");"
    }
}
