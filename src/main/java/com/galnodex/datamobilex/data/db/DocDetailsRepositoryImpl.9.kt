package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtLogOfOutUserMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfArtsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsOfOutUserByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyArtInCellInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsOnCellInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyTaskForCellInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTareLogsOfOutUserByDocIdSql

import java.sql.SQLException
import java.util.Date

/**
 * Repository over the document log and task tables. Each query has a variant that returns Either,
 * turning a thrown exception into a typed Failure instead of letting it reach the caller.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    //######################################################################################//
    //                              SQLiteDatabase.delete Group                             //
    //######################################################################################//

    @Throws(DMException::class)
    override fun deleteLogByRowId(rowId: Int, typeTask: OperationType): Int {
        return db.activeConnection().delete(
            DbDocLogConst.TABLE,
            "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.ID} = ?",
            arrayOf(typeTask.value.toString(), rowId.toString())
        )
    }

    /**
     * Returns Right with the number of deleted rows, or Left with the Failure that matches the
     * exception.
     */
    override fun deleteLogByRowIdEither(
        rowId: Int,
        typeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            Either.Right(deleteLogByRowId(rowId, typeTask))
        } catch (e: SQLException) {
            // The stack trace is printed before wrapping, so the cause still reaches the log even
            // if the caller only inspects the Failure type.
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

    //######################################################################################//
    //                              SQLiteDatabase.update Group                             //
    //######################################################################################//
    @Throws(DMException::class)
    override fun updateAllLogsIsSent(docOutId: String, typeTask: OperationType): Int {
        return db.activeConnection().update(
            DbDocLogConst.TABLE,
            ContentValues().apply {
                // Every log of this document and operation type is marked as sent in one
                // statement. All of them get the single timestamp taken here. The return value is
                // the number of rows changed, so 0 means nothing matched.
                put(DbDocLogConst.IS_SEND, true)
                put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp())
            },
            "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.DOC_ID} = ?",
            arrayOf(typeTask.value.toString(), docOutId)
        )
    }

    /**
     * Returns Right with the number of rows marked as sent, or Left with the Failure that matches
     * the exception.
     */
    override fun updateAllLogsIsSentEither(
        docOutId: String,
        typeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            Either.Right(updateAllLogsIsSent(docOutId, typeTask))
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

    //######################################################################################//
    //                                  QueryExecutor Group                                 //
    //######################################################################################//

    @Throws(DMException::class)
    override fun getQtyTaskRows(docId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyFromTaskSql(docId),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Wraps getQtyTaskRows, so an empty result stays Right(0) and only a thrown exception becomes
     * Left.
     */
    override fun getQtyTaskRowsEither(docId: String): Either<Failure, Int> {
        return try {
            Either.Right(getQtyTaskRows(docId))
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


    override fun getQtyArtInCell(
        typeTask: OperationType,
        docId: String,
        artId: String?,
        cell: String
    ): Either<Failure, Float> {
        return try {
            Either.Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectQtyArtInCellInLogSql(typeTask, docId, artId, cell),
                    CursorToFloatMapper("Qty")
                ) ?: 0f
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

    @Throws(DMException::class)
    override fun getQtyArtInLog(typeTask: OperationType, docId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfArtsFromLogSql(typeTask, docId),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Wraps getQtyArtInLog, so an empty result stays Right(0) and only a thrown exception becomes
     * Left.
     */
    override fun getQtyArtInLogEither(typeTask: OperationType, docId: String): Either<Failure, Int> {
        return try {
            Either.Right(getQtyArtInLog(typeTask, docId))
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

    override fun getQtyRowsOnCellInTask(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String
    ): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyRowsOnCellInTaskSql(typeTask, useSelectLogAsInsertTask, docId, cell),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Wraps getQtyRowsOnCellInTask with the same exception-to-Failure mapping as the other
     * wrappers.
     */
    override fun getQtyRowsOnCellInTaskEither(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String
    ): Either<Failure, Int> {
        return try {
            Either.Right(getQtyRowsOnCellInTask(typeTask, useSelectLogAsInsertTask, docId, cell))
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

    override fun isCellCompletedOnTask(
        typeTask: OperationType,
        docId: String,
        cell: String
    ): Boolean {
        val qty = QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyTaskForCellInTaskSql(typeTask, docId, cell),
            CursorToIntMapper()
        ) ?: 0
        // A cell counts as completed when the remaining task quantity is zero or below. That
        // includes the case where no row comes back, which maps to 0, and over-fulfilment. For
        // example, 3 left gives false, while 0 or -1 gives true.
        return qty <= 0
    }

    /**
     * Wraps isCellCompletedOnTask, so a cell with no task rows comes back as Right(true).
     */
    override fun isCellCompletedOnTaskEither(typeTask: OperationType, docId: String, cell: String
    ): Either<Failure, Boolean> {
        return try {
            Either.Right(isCellCompletedOnTask(typeTask, docId, cell))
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
     * All the ids in the list go into one query, and the rows of every listed document come back
     * together in a single list.
     */
    override fun getLogsOfOutUserByDocId(docOutIdList: List<String>): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectLogsOfOutUserByDocIdSql(docOutIdList),
                    CursorToSelectedArtLogOfOutUserMapper()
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

    override fun getTareLogsOfOutUserByDocId(docId: String): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectTareLogsOfOutUserByDocIdSql(docId),
                    CursorToSelectedArtLogOfOutUserMapper()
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
