/*
 * Upgrades from version 26 to 27 by moving kit registrations into a new doc_kit_logs table. The
 * steps run in a fixed order. First the table is created, then doc_logs gains a doc_kit_log_id
 * column. Only after that does MigrateDbDataKitParentArtIdToKitLogUseCase run on the same database
 * handle. A Left result becomes a thrown exception, so a failed data transfer stops the migration
 * rather than being ignored.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.kit.MigrateDbDataKitParentArtIdToKitLogUseCase
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class Migration26To27 : SqliteMigration(26, 27) {
    override suspend fun migrate(db: SQLiteDatabase) {
        migrateKitLogs(db)
    }

    /**
     * Существующие регистрации комплектов перевести в новую таблицу
     */
    private suspend fun migrateKitLogs(db: SQLiteDatabase) {
        createKitLogsTable(db)
        linkLogToKitLog(db)
        val migrateDbDataKitParentArtIdToKitLogUseCase = MigrateDbDataKitParentArtIdToKitLogUseCase(db)
        val migrationResult = migrateDbDataKitParentArtIdToKitLogUseCase.run(
            MigrateDbDataKitParentArtIdToKitLogUseCase.Params
        )
        if (migrationResult is Either.Left) {
            // The text includes the failure's exception message; when the failure carries no
            // exception, the safe call yields null and the string shows "null".
            throw Exception("Не удалось перенести данные комплектов в новую таблицу по причине: ${migrationResult.a.exception?.message}")
        }
    }

    /**
     * Создание таблицы для хранения логов операций с комплектами
     */
    private fun createKitLogsTable(db: SQLiteDatabase) {
        val query = getCreateKitLogsTableSqlQuery()
        db.execSQL(query)
    }

    /**
     * Добавляем ссылочный столбец для логов операций с комплектами
     */
    private fun linkLogToKitLog(db: SQLiteDatabase) {
        val query = "ALTER TABLE doc_logs ADD COLUMN doc_kit_log_id INTEGER DEFAULT NULL"
        db.execSQL(query)
    }

    private fun getCreateKitLogsTableSqlQuery(): String {
        // Because id is AUTOINCREMENT, SQLite never reuses the ids of deleted rows. created_at and
        // updated_at default to NULL.
        return """
        | CREATE TABLE doc_kit_logs (
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       doc_id NVARCHAR,
        |       art_id NVARCHAR,
        |       operation_type INTEGER,
        |       is_marking INTEGER,
        |       barcode NVARCHAR,
        |       barcode_full NVARCHAR,
        |       barcode_gs1 NVARCHAR,
        |       barcode_raw NVARCHAR,
        |       created_at INTEGER DEFAULT NULL,
        |       updated_at INTEGER DEFAULT NULL
        | );
    """.trimSqlQuery()
    }
}
