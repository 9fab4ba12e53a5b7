/*
 * Upgrades the schema from version 9 to 10. It adds flag columns defaulting to 0 to
 * template_settings, doc_logs and docs. It then strips 'fast_access/' from stored fast access
 * function names, after first deleting the rows that would collide.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration9To10 : SqliteMigration(9, 10) {

    override suspend fun migrate(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_check_remaining_expiration_date INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_load_doc_logs INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN marking_sn_source INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE template_settings ADD COLUMN is_disable_manual_change_warehouse INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN row_source INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE docs ADD COLUMN is_logs_loaded INTEGER DEFAULT 0")

        // The delete must come first. Rows 'fast_access/scan' at rowid 3 and 'scan' at rowid 7
        // normalize to the same name, so only rowid 7, the highest, survives. REPLACE removes the
        // text anywhere in the value, and NULL names fall into one group.
        db.execSQL(getDeleteFastAccessFunctionsQuery())
        db.execSQL(getUpdateFastAccessFunctionsQuery())
    }

    private fun getDeleteFastAccessFunctionsQuery() = """DELETE FROM fast_access_functions
WHERE
   rowid NOT IN (
       SELECT
           MAX(rowid)
       FROM
           fast_access_functions
       GROUP BY REPLACE(function, 'fast_access/', '')
   )"""

    private fun getUpdateFastAccessFunctionsQuery() =
        """UPDATE fast_access_functions SET function = REPLACE(function, 'fast_access/', '')"""
}
