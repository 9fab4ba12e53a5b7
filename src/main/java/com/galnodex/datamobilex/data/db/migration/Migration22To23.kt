/*
 * Upgrades the schema from version 22 to 23 by creating the printer_to_template table only when it
 * is absent, so running on a database that already has it does not fail.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration22To23 : SqliteMigration(22, 23) {
    override suspend fun migrate(db: SQLiteDatabase) {
        if (!isPrinterToPrintMaskTableExist(db)) {
            db.execSQL(getCreatePrinterToPrintMaskTableSqlQuery())
        }
    }

    private fun isPrinterToPrintMaskTableExist(db: SQLiteDatabase): Boolean {
        val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='printer_to_template'", null)
        // Any matching row in sqlite_master means the table exists; the count is read before the
        // cursor is closed.
        val result = cursor.count > 0
        cursor.close()
        return result
    }

    private fun getCreatePrinterToPrintMaskTableSqlQuery(): String {
        return " CREATE TABLE printer_to_template (            \n   printer_mac nvarchar NOT NULL, \n   template_name nvarchar,\n   template_type integer\n );"
    }
}
