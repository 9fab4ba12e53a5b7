/*
 * Upgrades from version 31 to 32 by creating two new tables, check_ki_history and
 * operation_statistics. Each table is made by a private method that runs the SQL built by its
 * matching getter. The two creations do not depend on each other. If the first execSQL throws, the
 * second table is not attempted.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class Migration31To32 : SqliteMigration(31, 32) {
    override suspend fun migrate(db: SQLiteDatabase) {
        createCheckKiResultTable(db)
        createOperationStatisticsTable(db)
    }

    /**
     * Создание таблицы истории проверок КИ
     */
    private fun createCheckKiResultTable(db: SQLiteDatabase) {
        db.execSQL(getCreateCheckKiResultTableSqlQuery())
    }

    private fun getCreateCheckKiResultTableSqlQuery(): String {
        // Most descriptive columns default to NULL. The flags is_found, is_check_passed,
        // is_inn_check_supported and is_eaes, and also source, have no default, so an insert that
        // omits them stores NULL as well.
        return """
        | CREATE TABLE check_ki_history (
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       is_found INTEGER,
        |       is_check_passed INTEGER,
        |       product_name NVARCHAR DEFAULT NULL,
        |       category_id INTEGER DEFAULT NULL,
        |       date_production INTEGER DEFAULT NULL,
        |       date_expiration INTEGER DEFAULT NULL,
        |       producer_name NVARCHAR DEFAULT NULL,
        |       owner_name NVARCHAR DEFAULT NULL,
        |       inn NVARCHAR DEFAULT NULL,
        |       is_inn_check_supported INTEGER,
        |       status NVARCHAR DEFAULT NULL,
        |       status_extended NVARCHAR DEFAULT NULL,
        |       is_eaes INTEGER,
        |       eaes_status_description NVARCHAR DEFAULT NULL,
        |       source INTEGER,
        |       barcode NVARCHAR DEFAULT NULL,
        |       mark_format_status_id INTEGER DEFAULT NULL,
        |       created_at INTEGER DEFAULT NULL,
        |       updated_at INTEGER DEFAULT NULL
        | );
    """.trimSqlQuery()
    }

    /**
     * Создание таблицы статистики операций
     */
    private fun createOperationStatisticsTable(db: SQLiteDatabase) {
        db.execSQL(getCreateOperationStatisticsTableQuery())
    }

    private fun getCreateOperationStatisticsTableQuery(): String {
        // operation_statistics has no primary key, so the same operation_id may appear in many
        // rows; both columns are NOT NULL.
        return """
        | CREATE TABLE operation_statistics (
        |       operation_id NVARCHAR NOT NULL,
        |       created_at INTEGER NOT NULL
        | );
    """.trimSqlQuery()
    }
}
