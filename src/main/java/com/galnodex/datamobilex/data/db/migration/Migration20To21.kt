/*
 * Moves the schema from 20 to 21. It adds four single columns, then kit support, then additional
 * prices, then two more columns. The step assumes a version-20 schema, and no statement checks for
 * existing objects, so running it again stops at the first ALTER with a duplicate-column error.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration20To21: SqliteMigration(20, 21) {
    override suspend fun migrate(db: SQLiteDatabase) {
        // Unlike the other additions, is_allow_view_rest has no default, so existing roles rows
        // read NULL.
        db.execSQL("ALTER TABLE roles ADD COLUMN is_allow_view_rest INTEGER")
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN group_sn_type INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE template_filters ADD COLUMN doc_head_form_id nvarchar DEFAULT NULL")
        db.execSQL("ALTER TABLE doc_filters ADD COLUMN doc_row_form_id nvarchar DEFAULT NULL")
        kitsMigration(db)
        additionalPricesMigration(db)
        db.execSQL("ALTER TABLE arts ADD COLUMN images_loaded_at INTEGER DEFAULT NULL")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN unload_incorrect_place_doc_action INTEGER DEFAULT 0")
    }

    /**
     * The three NUMERIC price columns stay NULL on existing arts rows, while their
     * doc_view_settings flags default to 1.
     */
    private fun additionalPricesMigration(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE arts ADD COLUMN price_1 NUMERIC")
        db.execSQL("ALTER TABLE arts ADD COLUMN price_2 NUMERIC")
        db.execSQL("ALTER TABLE arts ADD COLUMN price_3 NUMERIC")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_art_additional_price_1 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_art_additional_price_2 INTEGER DEFAULT 1")
        db.execSQL("ALTER TABLE doc_view_settings ADD COLUMN is_show_art_additional_price_3 INTEGER DEFAULT 1")
    }

    /**
     * In existing rows, type and the two kit flags default to 0 and kit_parent_art_id stays NULL.
     * art_kits is created empty.
     */
    private fun kitsMigration(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE arts ADD COLUMN type INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_part_settings ADD COLUMN use_kit_mode INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE doc_tasks ADD COLUMN is_kit INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN kit_parent_art_id NVARCHAR DEFAULT NULL")
        db.execSQL(getCreateArtKitTableSqlQuery())
    }

    /**
     * art_kits has no primary key or unique constraint, so the same art_id and parent_art_id pair
     * can be stored more than once.
     */
    private fun getCreateArtKitTableSqlQuery(): String {
        return """ CREATE TABLE art_kits (            
   art_id nvarchar NOT NULL, 
   parent_art_id nvarchar NOT NULL, 
   qty numeric,
   created_at INTEGER DEFAULT NULL,
   updated_at INTEGER DEFAULT NULL
 );"""
    }
}
