package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.sql.SQLException
import java.util.Date

/**
 * Each method here deletes or updates rows of the log or task table, filtering by document ids and
 * operation type. The Either variants return the number of affected rows as Right, or map a caught
 * exception to a Failure as Left.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * Deletes only SELECT-type log rows whose document id is in the list. The operation type is
     * passed as a bind argument, so the value is bound rather than spliced into the SQL.
     */
    override fun removeSelectLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocLogConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.SELECT.value.toString()),
                )
            )
        } catch (e: SQLException) {
            // The trace is printed before mapping, and the Failure keeps the exception, so the
            // cause remains available to whoever handles the Left.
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

    /**
     * Same as removeSelectLogsByDocOutId, but only INSERT-type log rows are deleted. SELECT rows
     * for the same documents remain.
     */
    override fun removeInsertLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocLogConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.INSERT.value.toString()),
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

    /**
     * Deletes only SELECT-type task rows for the listed documents. INSERT tasks of the same
     * documents are left in place.
     */
    override fun removeSelectTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    "${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocTaskConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.SELECT.value.toString()),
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

    /**
     * Deletes only INSERT-type task rows for the listed documents. SELECT tasks of the same
     * documents are left in place.
     */
    override fun removeInsertTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    "${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocTaskConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.INSERT.value.toString()),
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

    /**
     * Deletes SELECT logs for the given documents but keeps rows whose source is FROM_SERVER. It
     * also keeps rows whose username is 'OutUser'. IFNULL matters here: a NULL username would make
     * `<> 'OutUser'` evaluate to NULL, and the row would survive. With IFNULL it compares as ''
     * and is deleted. ROW_SOURCE has no such guard, so a row with a NULL source is never deleted
     * by this filter. When needUseParentId is true, rows with a NULL or 0 parent id are also kept.
     * When it is false, the empty string adds no condition.
     */
    override fun removeSelectLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE, """
                        |${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                        |AND ${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()}
                        |AND ${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
                        |AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'
                        |${if (needUseParentId) "AND IFNULL(${DbDocLogConst.PARENT_ID}, 0) != 0" else ""}
                    """.trimMargin(),
                    null,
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

    /**
     * Same filter as the SELECT variant above, applied to INSERT logs. A NULL username is deleted,
     * 'OutUser' and FROM_SERVER rows are kept, and needUseParentId keeps rows without a nonzero
     * parent id.
     */
    override fun removeInsertLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE, """
                        |${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                        |AND ${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()}
                        |AND ${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
                        |AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'
                        |${if (needUseParentId) "AND IFNULL(${DbDocLogConst.PARENT_ID}, 0) != 0" else ""}
                    """.trimMargin(),
                    null,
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

    /**
     * Clears the printed and finished-cell flags on SELECT tasks of the given documents without
     * deleting them. UPDATED_AT is set to the current time on every matched row. The result is the
     * number of tasks touched, not the number that actually changed.
     */
    override fun updateSelectTaskAsNotPrintedAndNotFinishedCellByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().update(
                    DbDocTaskConst.TABLE,
                    ContentValues().apply {
                        // ContentValues stores Kotlin false as 0 in SQLite.
                        put(DbDocTaskConst.IS_PRINTED, false)
                        put(DbDocTaskConst.IS_FINISHED_CELL, false)
                        put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                    },
                    """
                        |${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                        |AND ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
                    """.trimMargin(),
                    null,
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

    /**
     * Same reset as the SELECT variant, applied to INSERT tasks. Rows of other operation types are
     * never touched.
     */
    override fun updateInsertTaskAsNotPrintedAndNotFinishedCellByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().update(
                    DbDocTaskConst.TABLE,
                    ContentValues().apply {
                        put(DbDocTaskConst.IS_PRINTED, false)
                        put(DbDocTaskConst.IS_FINISHED_CELL, false)
                        put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                    },
                    """
                        |${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                        |AND ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
                    """.trimMargin(),
                    null,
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

    /**
     * Unlike the Either methods, this one lets database exceptions propagate to the caller. The
     * delete needs the operation type, an exact document id match and the
     * DeletedReferenceIdSubQuery condition to all hold at once. The subquery is built for this
     * single document only.
     */
    @Throws(DMException::class)
    override fun removeAllDeletedLogs(docOutId: String, typeTask: OperationType): Int =
        db.activeConnection().delete(
            DbDocLogConst.TABLE,
            """
                |${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
                |AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                |AND ${DeletedReferenceIdSubQuery(DbDocLogConst, typeTask, listOf(docOutId), true).query}
            """.trimMargin(),
            null,
        )

    /**
     * Wraps removeAllDeletedLogs so its exceptions come back as Left. The mapping matches the
     * other methods, so callers can treat both forms alike.
     */
    override fun removeAllDeletedLogsEither(docOutId: String, typeTask: OperationType): Either<Failure, Int> =
        try {
            Either.Right(removeAllDeletedLogs(docOutId, typeTask))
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
