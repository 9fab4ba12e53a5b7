/*
 * Upgrades the SQLite schema from version 8 to 9 in one pass of migrate, which runs DDL and data
 * statements in a fixed order against the database it is given. The private helpers only build
 * CREATE TABLE strings, except addPrimaryKeyToFormContentsTable, which hands the new form_contents
 * definition to RecreateTableUseCase. Every statement assumes the version 8 layout: adding a
 * column or creating a table that already exists makes execSQL throw, so the steps cannot be rerun
 * on a partly migrated database.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.data.db.sql.DropTableSql
import com.galnodex.datamobilex.domain.interactors.db.RecreateTableUseCase

/**
 * Passes 8 and 9 to SqliteMigration; Migrations.getSorted filters and orders on these two numbers.
 */
class Migration8To9 : SqliteMigration(8, 9) {

    /**
     * No transaction is opened here, so a failing statement throws out of migrate after the
     * earlier statements have already been executed on db.
     */
    override suspend fun migrate(db: SQLiteDatabase) {

        // Existing users get NULL in the new id column.
        db.execSQL("ALTER TABLE users ADD COLUMN id NVARCHAR")
        db.execSQL(getCreateRolesTableSql())
        db.execSQL(getCreateUserRolesTableSql())
        db.execSQL(getCreateTemplateRolesTableSql())

        // New template_settings flags default to 0, so existing templates read as off;
        // online_arts_catalog has no default and stays NULL until the UPDATE below.
        db.execSQL("ALTER TABLE template_settings ADD COLUMN create_mode INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_warehouse_required INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_client_required INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN online_arts_catalog INTEGER")
        // Copies the old is_use_online_arts_catalog value into the new column row by row. It must
        // run after the ALTER above and needs the old column to exist in version 8; the old column
        // is left in place.
        db.execSQL("UPDATE template_settings SET online_arts_catalog = is_use_online_arts_catalog")

        db.execSQL("ALTER TABLE template_settings ADD COLUMN selective_check_pack_mode INTEGER DEFAULT 0")
        db.execSQL(getCreateSelectiveCheckLogsTableSql())
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_check_unit_task INTEGER DEFAULT 0")

        // For barcodes, doc_tasks and doc_logs, existing rows get unit_id NULL and unit_qty 0,
        // while unit_name and unit_coef have no default and stay NULL.
        db.execSQL("ALTER TABLE barcodes ADD COLUMN unit_id NVARCHAR DEFAULT NULL")

        db.execSQL("ALTER TABLE doc_tasks ADD COLUMN unit_id NVARCHAR DEFAULT NULL")
        db.execSQL("ALTER TABLE doc_tasks ADD COLUMN unit_qty numeric DEFAULT 0")
        db.execSQL("ALTER TABLE doc_tasks ADD COLUMN unit_name NVARCHAR")
        db.execSQL("ALTER TABLE doc_tasks ADD COLUMN unit_coef numeric")

        db.execSQL("ALTER TABLE doc_logs ADD COLUMN unit_id NVARCHAR DEFAULT NULL")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN unit_qty numeric DEFAULT 0")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN unit_name NVARCHAR")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN unit_coef numeric")

        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_number INTEGER DEFAULT 0")

        // With no default, existing templates read NULL here rather than 0.
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_group_selection_forms integer")

        // form_contents is rebuilt rather than altered because SQLite's ALTER TABLE cannot add a
        // primary key to an existing table.
        addPrimaryKeyToFormContentsTable(db)

        // These doc_forms columns have no default, so existing forms get NULL.
        db.execSQL("ALTER TABLE doc_forms ADD COLUMN attribute_number integer")
        db.execSQL("ALTER TABLE doc_forms ADD COLUMN is_check_by_task integer")
        db.execSQL("ALTER TABLE doc_forms ADD COLUMN enter_mode integer")

        // The three attribute tables share one layout of ten slots, each with a form id, a value
        // and a value name; they differ only in their link columns.
        db.execSQL(getCreateDocHeadAttributesTableSql())
        db.execSQL(getCreateDocTasksAttributesTableSql())
        db.execSQL(getCreateDocLogsAttributesTableSql())
        // The table is dropped with the query built by DropTableSql; nothing in this migration
        // reads its rows first.
        db.execSQL(DropTableSql("doc_form_contents").query)
        // The ten row attribute visibility flags default to 1, so existing view settings show
        // every attribute after the upgrade, unlike the other new flags here, which default to 0.
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_1 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_2 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_3 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_4 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_5 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_6 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_7 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_8 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_9 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_row_attr_10 INTEGER DEFAULT 1")

        // date_timestamp starts NULL for every existing doc; nothing here fills it from other
        // columns.
        db.execSQL("ALTER TABLE docs ADD COLUMN date_timestamp INTEGER DEFAULT NULL")
    }

    /**
     * Passes the table name and the composite-key definition to RecreateTableUseCase and suspends
     * until its run returns; the name must match the table in getCreateFormContentsTableSql.
     */
    private suspend fun addPrimaryKeyToFormContentsTable(db: SQLiteDatabase) {
        val tableName = "form_contents"
        RecreateTableUseCase(db).run(
            RecreateTableUseCase.Params(tableName, getCreateFormContentsTableSql())
        )
    }

    /**
     * Keyed by an autoincrement id and linked only by doc_id; created_at and updated_at start
     * NULL.
     */
    private fun getCreateDocHeadAttributesTableSql() =
        """CREATE TABLE doc_head_attributes (
       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
       doc_id nvarchar,
       attribute_1_form_id nvarchar,
       attribute_2_form_id nvarchar,
       attribute_3_form_id nvarchar,
       attribute_4_form_id nvarchar,
       attribute_5_form_id nvarchar,
       attribute_6_form_id nvarchar,
       attribute_7_form_id nvarchar,
       attribute_8_form_id nvarchar,
       attribute_9_form_id nvarchar,
       attribute_10_form_id nvarchar,
       attribute_1_value nvarchar,
       attribute_2_value nvarchar,
       attribute_3_value nvarchar,
       attribute_4_value nvarchar,
       attribute_5_value nvarchar,
       attribute_6_value nvarchar,
       attribute_7_value nvarchar,
       attribute_8_value nvarchar,
       attribute_9_value nvarchar,
       attribute_10_value nvarchar,
       attribute_1_value_name nvarchar,
       attribute_2_value_name nvarchar,
       attribute_3_value_name nvarchar,
       attribute_4_value_name nvarchar,
       attribute_5_value_name nvarchar,
       attribute_6_value_name nvarchar,
       attribute_7_value_name nvarchar,
       attribute_8_value_name nvarchar,
       attribute_9_value_name nvarchar,
       attribute_10_value_name nvarchar,
       created_at INTEGER DEFAULT NULL,
       updated_at INTEGER DEFAULT NULL
);"""

    /**
     * Same slot layout as doc_head_attributes, plus an integer log_id.
     */
    private fun getCreateDocLogsAttributesTableSql() = """CREATE TABLE doc_logs_attributes (
       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
       doc_id nvarchar,
       log_id integer,
       attribute_1_form_id nvarchar,
       attribute_2_form_id nvarchar,
       attribute_3_form_id nvarchar,
       attribute_4_form_id nvarchar,
       attribute_5_form_id nvarchar,
       attribute_6_form_id nvarchar,
       attribute_7_form_id nvarchar,
       attribute_8_form_id nvarchar,
       attribute_9_form_id nvarchar,
       attribute_10_form_id nvarchar,
       attribute_1_value nvarchar,
       attribute_2_value nvarchar,
       attribute_3_value nvarchar,
       attribute_4_value nvarchar,
       attribute_5_value nvarchar,
       attribute_6_value nvarchar,
       attribute_7_value nvarchar,
       attribute_8_value nvarchar,
       attribute_9_value nvarchar,
       attribute_10_value nvarchar,
       attribute_1_value_name nvarchar,
       attribute_2_value_name nvarchar,
       attribute_3_value_name nvarchar,
       attribute_4_value_name nvarchar,
       attribute_5_value_name nvarchar,
       attribute_6_value_name nvarchar,
       attribute_7_value_name nvarchar,
       attribute_8_value_name nvarchar,
       attribute_9_value_name nvarchar,
       attribute_10_value_name nvarchar,
       created_at INTEGER DEFAULT NULL,
       updated_at INTEGER DEFAULT NULL
);"""

    /**
     * Same layout again, with an integer task_id in place of log_id.
     */
    private fun getCreateDocTasksAttributesTableSql() =
        """CREATE TABLE doc_tasks_attributes (
       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
       doc_id nvarchar,
       task_id integer,
       attribute_1_form_id nvarchar,
       attribute_2_form_id nvarchar,
       attribute_3_form_id nvarchar,
       attribute_4_form_id nvarchar,
       attribute_5_form_id nvarchar,
       attribute_6_form_id nvarchar,
       attribute_7_form_id nvarchar,
       attribute_8_form_id nvarchar,
       attribute_9_form_id nvarchar,
       attribute_10_form_id nvarchar,
       attribute_1_value nvarchar,
       attribute_2_value nvarchar,
       attribute_3_value nvarchar,
       attribute_4_value nvarchar,
       attribute_5_value nvarchar,
       attribute_6_value nvarchar,
       attribute_7_value nvarchar,
       attribute_8_value nvarchar,
       attribute_9_value nvarchar,
       attribute_10_value nvarchar,
       attribute_1_value_name nvarchar,
       attribute_2_value_name nvarchar,
       attribute_3_value_name nvarchar,
       attribute_4_value_name nvarchar,
       attribute_5_value_name nvarchar,
       attribute_6_value_name nvarchar,
       attribute_7_value_name nvarchar,
       attribute_8_value_name nvarchar,
       attribute_9_value_name nvarchar,
       attribute_10_value_name nvarchar,
       created_at INTEGER DEFAULT NULL,
       updated_at INTEGER DEFAULT NULL
);"""

    /**
     * The composite key lets one id appear under several parents: rows (a, p1) and (a, p2) can
     * coexist, but inserting (a, p1) twice violates the key. Both key columns are NOT NULL.
     */
    private fun getCreateFormContentsTableSql() =
        """CREATE TABLE form_contents (
       id nvarchar NOT NULL,
       value nvarchar,
       form_parent_id nvarchar NOT NULL,
       created_at INTEGER DEFAULT NULL,
       updated_at INTEGER DEFAULT NULL,
       PRIMARY KEY (id, form_parent_id)
);"""


    /**
     * Every column is nullable and no key is declared; the is_allow_* columns are INTEGER flags.
     */
    private fun getCreateRolesTableSql() = """CREATE TABLE roles (
   id NVARCHAR,
   name NVARCHAR,
   is_allow_settings INTEGER,
   is_allow_template_settings INTEGER,
   is_allow_create_arts INTEGER,
   is_allow_edit_arts INTEGER,
   is_allow_create_barcodes INTEGER,
   is_allow_edit_barcodes INTEGER,
   is_allow_view_price INTEGER,
   is_allow_docs INTEGER,
   is_allow_create_docs INTEGER,
   is_allow_delete_docs INTEGER,
   is_allow_fast_access INTEGER,
   is_allow_print INTEGER,
   is_allow_license_settings INTEGER
);"""

    /**
     * SQLite does not enforce lengths such as nvarchar(85); it stores longer text unchanged.
     */
    private fun getCreateSelectiveCheckLogsTableSql() =
        """CREATE TABLE docs_selective_check_logs (
   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
   doc_out_id nvarchar(85),
   art_id nvarchar(85),
   barcode_full nvarchar(150),
   pack nvarchar(60),
   cell nvarchar(60),
   tare nvarchar(60),
   created_at INTEGER DEFAULT NULL,
   updated_at INTEGER DEFAULT NULL
);"""

    /**
     * Holds only id pairs; both columns are NOT NULL, but no uniqueness or foreign key is
     * declared, so the same pair can be stored twice.
     */
    private fun getCreateUserRolesTableSql() = """CREATE TABLE user_to_roles (
   user_id NVARCHAR NOT NULL,
   role_id NVARCHAR NOT NULL
);"""

    /**
     * Same shape as user_to_roles, pairing template ids with role ids.
     */
    private fun getCreateTemplateRolesTableSql() = """CREATE TABLE template_to_roles (
   template_id NVARCHAR NOT NULL,
   role_id NVARCHAR NOT NULL
);"""
}
