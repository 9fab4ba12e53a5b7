package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToInsertLogSelectedArtMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectLogSelectedArtMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.TaskForGroupWorkEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountInLogByBarcodeAndDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsForWriteDocInsertSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsForWriteDocSelectSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedQtyOfGroupWorkSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskIdFromGroupWorkRowsSql
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity
import java.sql.SQLException
import java.util.Date

/**
 * Every *Either method maps thrown exceptions to a Failure through the same catch chain. The
 * SQLite-specific catches must stay ahead of the final Exception catch, or their specific Failure
 * types are never produced.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {
    override fun getSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Float> {
        return try {
            val data = QueryExecutor.getItem(
                db = db.activeConnection(),
                query = SelectSelectedQtyOfGroupWorkSql(entity),
                mapper = CursorToFloatMapper("selectedQty")
            )
            // No row or a NULL result becomes 0.0f, so the caller cannot tell "nothing selected"
            // from "no matching rows".
            Either.Right(data ?: 0.0f)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getTaskIdFromGroupWorkRows(entity: GroupDocRowsEntity): Either<Failure, Int> {
        return try {
            val data = QueryExecutor.getItem(
                db = db.activeConnection(),
                query = SelectTaskIdFromGroupWorkRowsSql(entity),
                mapper = CursorToIntMapper()
            )
            // A missing row and a stored task id of 0 both come back as 0.
            Either.Right(data ?: 0)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun updateSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Int> {
        return try {
            val updCount = db.activeConnection().update(
                DbDocTaskConst.TABLE,
                ContentValues().apply {
                    put(DbDocTaskConst.GROUP_SELECTED_QTY, entity.qty)
                    // When unitQty is null the column is left out of the update, so the stored
                    // UNIT_QTY keeps its old value rather than being set to null.
                    entity.unitQty?.let { put(DbDocTaskConst.UNIT_QTY, it) }
                    put(DbDocTaskConst.UPDATED_AT, timestampInSeconds())
                },
                "${DbDocTaskConst.DOC_ID} = ? AND ${DbDocTaskConst.ID} = ?",
                arrayOf(entity.docId, entity.taskId.toString())
            )
            // A count of 0 means no row matched. It is returned as Right, not as a Failure.
            Either.Right(updCount)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun insertTaskForGroupWork(entity: GroupDocRowsEntity): Either<Failure, Long> {
        return try {
            // One timestamp is stored on the entity and written to CREATED_AT, so the caller's
            // object and the stored row hold the same value.
            val createdAt = timestampInSeconds()
            entity.createdAt = createdAt
            // insertOrThrow raises SQLiteConstraintException on a constraint violation instead of
            // returning -1 as insert does. That lets a duplicate or invalid row reach the
            // ConstraintError branch. On success it returns the new row id.
            val resultId = db.activeConnection().insertOrThrow(
                DbDocTaskConst.TABLE,
                null,
                TaskForGroupWorkEntityToContentValuesMapper().map(entity)
                    .apply { put(DbDocTaskConst.CREATED_AT, createdAt) }
            )
            Either.Right(resultId)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getSelectLogsForWriteDocEither(
        markingLocator: MarkingLocator,
        docId: String,
        isEgais: Boolean,
        unloadAllArtsWithDoc: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            val data = QueryExecutor.getList(
                db = db.activeConnection(),
                query = SelectLogsForWriteDocSelectSql(
                    docId = docId,
                    isEgais = isEgais,
                    unloadAllArtsWithDoc = unloadAllArtsWithDoc,
                    useAttrs = isUseAttributes
                ),
                mapper = CursorToSelectLogSelectedArtMapper(
                    markingLocator = markingLocator,
                    decodeMarking = isEgais,
                    useAttrs = isUseAttributes
                )
            )
            Either.Right(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getInsertLogsForWriteDocEither(
        markingLocator: MarkingLocator,
        docId: String,
        unloadAllArtsWithDoc: Boolean,
        useSelectLogAsInsertTask: Boolean,
        isEgais: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            val data = QueryExecutor.getList(
                db = db.activeConnection(),
                query = SelectLogsForWriteDocInsertSql(
                    docId = docId,
                    unloadAllArtsWithDoc = unloadAllArtsWithDoc,
                    useSelectLogAsInsertTask = useSelectLogAsInsertTask,
                    isEgais = isEgais,
                    useAttrs = isUseAttributes
                ),
                mapper = CursorToInsertLogSelectedArtMapper(
                    markingLocator = markingLocator,
                    useAttrs = isUseAttributes,
                    isEgais = isEgais
                )
            )
            Either.Right(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Throwing variant with no error mapping. Callers that need a Failure use
     * updateDocOutIdInLogEither. Returns the number of log rows changed.
     */
    @Throws(DMException::class)
    override fun updateDocOutIdInLog(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String
    ) = db.activeConnection().update(
        DbDocLogConst.TABLE,
        ContentValues().apply {
            // Moves every log row of this operation type from currentOutId to newOutId. A repeat
            // call with the same arguments matches nothing and returns 0.
            put(DbDocLogConst.DOC_ID, newOutId)
            // This log table's UPDATED_AT is written with Date().toSqlTimestamp(), while the task
            // table uses timestampInSeconds(). The two columns do not share a format.
            put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp())
        },
        "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.DOC_ID} = ?",
        arrayOf(typeTask.value.toString(), currentOutId)
    )

    /**
     * Wraps updateDocOutIdInLog so database errors come back as Left instead of being thrown.
     */
    override fun updateDocOutIdInLogEither(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String
    ): Either<Failure, Int> {
        return try {
            Either.Right(
                updateDocOutIdInLog(
                    typeTask = typeTask,
                    currentOutId = currentOutId,
                    newOutId = newOutId
                )
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Throwing variant. operationType may be null and is passed to the SQL builder unchanged.
     */
    @Throws(DMException::class)
    override fun isBarcodeUniqueInLog(
        operationType: OperationType?,
        docOutId: String,
        barcode: String
    ): Boolean {
        val data = QueryExecutor.getItem(
            db = db.activeConnection(),
            query = SelectCountInLogByBarcodeAndDocIdSql(
                operationType = operationType,
                docOutId = docOutId,
                barcode = barcode
            ),
            mapper = CursorToIntMapper()
        )
        // The barcode counts as unique only when the count is 0. A query that yields no row is
        // also treated as unique.
        return (data ?: 0) == 0
    }

    /**
     * Wraps isBarcodeUniqueInLog. A database error yields Left, never false, so a failure is not
     * mistaken for a duplicate barcode.
     */
    override fun isBarcodeUniqueInLogEither(
        operationType: OperationType?,
        docOutId: String,
        barcode: String
    ): Either<Failure, Boolean> {
        return try {
            Either.Right(
                isBarcodeUniqueInLog(
                    operationType = operationType,
                    docOutId = docOutId,
                    barcode = barcode
                )
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

}
