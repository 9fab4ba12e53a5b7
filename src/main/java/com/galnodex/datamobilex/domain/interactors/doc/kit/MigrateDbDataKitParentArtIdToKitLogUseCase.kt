/*
 * Moves kit parent article ids from doc_logs into their own doc_kit_logs rows and links each
 * source row back to the new row. run first reads all distinct (doc_id, kit_parent_art_id,
 * operation_type) triples, then handles them one by one. For each triple, a kit log row is
 * inserted only if none exists yet, and then every matching doc_logs row gets the new id in
 * doc_kit_log_id. Any SQL exception becomes a SqlError Left, and the first failure stops the
 * remaining triples.
 */
package com.galnodex.datamobilex.domain.interactors.doc.kit

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

/**
 * Обявление класса UseCase, реализующего логику миграции данных
 * состояния работы с набором
 *
 * Параметры:
 * @property db БД SQLite.
 */
class MigrateDbDataKitParentArtIdToKitLogUseCase(private val db: SQLiteDatabase) :
    UseCase<UseCase.None, MigrateDbDataKitParentArtIdToKitLogUseCase.Params>() {

    /**
     * Основной метод UseCase, выполняющий миграцию данных.
     *
     * @param params Параметры в виде [Params].
     * @return Either<Failure, None> - Результат миграции в виде Either.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        // All triples are read into memory, and the cursor is closed, before any insert or update
        // touches the same tables.
        return when (val readResult = getLogsWithKitParentArtId(db)) {
            is Either.Left -> Either.Left(readResult.a)
            is Either.Right -> migrateLogsWithKitParentArtId(db, readResult.b)
        }
    }

    /**
     * DISTINCT folds many log rows into one triple: five doc_logs rows for the same document, kit
     * and operation give one entry. IFNULL(..., '') <> '' skips both NULL and empty ids.
     */
    private fun getLogsWithKitParentArtId(db: SQLiteDatabase): Either<Failure, List<LogWithKitParentArtId>> {
        try {
            val result = mutableListOf<LogWithKitParentArtId>()
            val sql = with(StringExtensions) { """
            SELECT DISTINCT doc_id,
                   kit_parent_art_id,
                   operation_type
            FROM doc_logs
            WHERE IFNULL(kit_parent_art_id, '') <> ''
        """.trimSqlQuery() }

            // use closes the cursor even when reading a column throws.
            db.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val docId = cursor.getStringValue("doc_id")
                    val kitParentArtId = cursor.getStringValue("kit_parent_art_id")
                    val operationType = cursor.getIntValue("operation_type")
                    result.add(LogWithKitParentArtId(docId, kitParentArtId, operationType))
                }
            }
            return result.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        }
    }

    private fun migrateLogsWithKitParentArtId(
        db: SQLiteDatabase,
        docDetailLogs: List<LogWithKitParentArtId>,
    ): Either<Failure, None> {
        // Starting from Right means an empty list returns success without any writes. Otherwise
        // the result is that of the last triple handled, or the first failure.
        var result: Either<Failure, None> = None.toRight()
        for (docDetailLog in docDetailLogs) {
            result = migrateLog(db, docDetailLog)
            if (result.isLeft) {
                break
            }
        }
        return result
    }

    private fun migrateLog(db: SQLiteDatabase, log: LogWithKitParentArtId): Either<Failure, None> {
        try {
            // This check makes the migration repeatable: a triple already present in doc_kit_logs
            // is skipped, and its doc_logs rows are left as they are.
            val checkLogResult = hasKitLog(db, log)
            if (checkLogResult is Either.Left) {
                return Either.Left(checkLogResult.a)
            }
            // Right(true) falls through to the final success without writing anything.
            if (checkLogResult is Either.Right && !checkLogResult.b) {
                // Добавляем строку записи лога работы с набором только тогда, когда
                // такой записи нет
                val insertResult = insertKitLog(db, log)
                if (insertResult is Either.Left) {
                    return Either.Left(insertResult.a)
                }
                // The update runs only with the row id the insert returned, so doc_logs never
                // points to a row that was not created.
                if (insertResult is Either.Right) {
                    // Записываем kitLogId только после создания записи лога работы с набором
                    return updateLogWithKitLogId(db, log, insertResult.b)
                }
            }
            return None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        }
    }

    /**
     * Counts doc_kit_logs rows matching the triple. operationType is passed as a string because
     * rawQuery takes string arguments. If the cursor has no row, the result stays false.
     */
    private fun hasKitLog(db: SQLiteDatabase, log: LogWithKitParentArtId): Either<Failure, Boolean> {
        try {
            var result = false
            val sql = with(StringExtensions) { """
                SELECT count(*) AS log_count
                FROM doc_kit_logs
                WHERE doc_id = ?
                    AND art_id = ?
                    AND operation_type = ?
            """.trimSqlQuery() }
            db.rawQuery(sql, arrayOf(log.docId, log.kitParentArtId, log.operationType.toString())).use { cursor ->
                if (cursor.moveToFirst()) {
                    result = cursor.getIntValue("log_count") > 0
                }
            }
            return result.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        }
    }

    private fun insertKitLog(
        db: SQLiteDatabase,
        log: LogWithKitParentArtId,
    ): Either<Failure, Long> {
        try {
            val contentValues = ContentValues()
            contentValues.put("doc_id", log.docId)
            contentValues.put("art_id", log.kitParentArtId)
            contentValues.put("operation_type", log.operationType)
            // New kit log rows are always stored as not marking, stamped with the time of the
            // migration.
            contentValues.put("is_marking", false)
            contentValues.put("created_at", timestampInSeconds())

            // insertOrThrow throws on failure instead of returning -1, so the catch turns it into
            // a Left, and a success always carries a real row id.
            val kitLogId = db.insertOrThrow("doc_kit_logs", null, contentValues)
            return kitLogId.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        }
    }

    /**
     * kitLogId is a Long placed directly into the SQL, while the other values are bound as
     * arguments. The update covers every doc_logs row of the triple, not just one.
     */
    private fun updateLogWithKitLogId(db: SQLiteDatabase, log: LogWithKitParentArtId, kitLogId: Long): Either<Failure, None> {
        try {
            val sql = with(StringExtensions) { """
            UPDATE doc_logs
            SET doc_kit_log_id = $kitLogId
            WHERE doc_id = ?
                AND operation_type = ?
                AND kit_parent_art_id = ?
        """.trimSqlQuery() }
            db.execSQL(sql, arrayOf<Any>(log.docId, log.operationType.toString(), log.kitParentArtId))
            return None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        }
    }

    /**
     * One distinct triple from doc_logs. It is also the key used both to look up and to link the
     * kit log row.
     */
    data class LogWithKitParentArtId(
        val docId: String,
        val kitParentArtId: String,
        val operationType: Int,
    )

    /**
     * The migration takes no input, so Params carries no fields.
     */
    object Params
}
