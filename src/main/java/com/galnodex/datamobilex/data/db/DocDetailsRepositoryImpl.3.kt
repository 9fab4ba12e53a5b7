package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLogEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLongMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.DeleteTaskByDetailsWhereClause
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.DeleteTaskByDetailsWithoutPackCutWhereClause
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLastRowIdInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByBoxPackFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByDocOutIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsInLogByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromLogForPrintSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromTaskForPrintSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyInKitByArtIdFromTaskSql
import com.galnodex.datamobilex.domain.entities.LogEntity

import java.sql.SQLException

/**
 * Every Either-returning method maps failures the same way. The java.sql.SQLException catch does
 * not cover the android.database.sqlite exceptions below, so each of those gets its own Failure.
 * Anything else, including a NullPointerException, ends in UnknownFailure because Exception is
 * caught last.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    override fun getTaskQtyInMarkingKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float> = try {

        // The pack string prefers kiz.fullBarcode, then falls back to egaisArt.barcodeFull. When
        // both are empty it is null, which means no pack filter at all.
        val packStr: String? = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
            docDetails.egaisArt.barcodeFull
        } else {
            null
        }

        // docDetails.art must be non-null. Otherwise `!!` throws inside the try and the call
        // returns UnknownFailure instead of a quantity.
        val sql = SelectSumTaskQtyInKitByArtIdFromTaskSql(
            artId = docDetails.art!!.id,
            docId = docId,
            isDocSelected = true,
            packStr = packStr,
            operationType = typeTask,
            kitArtId = kitArtId,
            isCheckCellByTask = isCheckCellByTask,
            isCheckTareByTask = isCheckTareByTask,
            cell = cell,
            tare = tare
        )
        // A query that yields no value comes back as null and is read as 0F. That same 0F is what
        // triggers the fallback below.
        var qty = (QueryExecutor.getItem(db.activeConnection(), sql, CursorToFloatMapper()) as Float?) ?: 0F

        //Якщо не знайшли в розрізі пачки (Тобто всі таски з цим артикулом були по штучках) - шукаємо без розрізу пачки
        if (qty == 0F && packStr != null) {
            // The fallback runs only when a pack string was used. It repeats the same query with
            // packStr = null, so it also runs when the pack-filtered sum really is zero. If this
            // query also yields nothing, the result stays 0F.
            val sql2 = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docId = docId,
                isDocSelected = true,
                packStr = null,
                operationType = typeTask,
                kitArtId = kitArtId,
                isCheckCellByTask = isCheckCellByTask,
                isCheckTareByTask = isCheckTareByTask,
                cell = cell,
                tare = tare
            )
            qty = (QueryExecutor.getItem(db.activeConnection(), sql2, CursorToFloatMapper()) as Float?) ?: 0F
        }

        // The fallback never yields a negative or null result. The caller always gets a Float,
        // with 0F meaning nothing was found.
        qty.toRight()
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

    override fun getLogsByBoxPack(
        docId: String,
        pack: String,
        typeTask: OperationType?,
        cell: String?,
        tare: String?
    ): Either<Failure, List<LogEntity>> = try {
        // The list is returned as the mapper produces it, so an empty list means no matching log
        // rows. When typeTask, cell or tare are null, the SQL class receives them as null.
        Either.Right(
            QueryExecutor.getList(
                connection = db.activeConnection(),
                sql = SelectLogsByBoxPackFromLogSql(
                    docId = docId,
                    pack = pack,
                    operationType = typeTask,
                    cell = cell,
                    tare = tare
                ),
                mapper = CursorToLogEntityMapper()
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

    override fun getLogsByDocOutId(
        docId: String,
        typeTask: OperationType?
    ): Either<Failure, List<LogEntity>> = try {
        Either.Right(
            QueryExecutor.getList(
                connection = db.activeConnection(),
                sql = SelectLogsByDocOutIdSql(
                    docId = docId,
                    operationType = typeTask
                ),
                mapper = CursorToLogEntityMapper()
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
     * A null result, for example no matching task rows, is returned as 0 rather than as a failure.
     */
    override fun getSumQtyInTaskForPrint(docId: String, operationType: OperationType): Either<Failure, Int> = try {
        Either.Right(
            (QueryExecutor.getItem(
                connection = db.activeConnection(),
                sql = SelectSumQtyFromTaskForPrintSql(
                    docId = docId,
                    operationType = operationType
                ),
                mapper = CursorToIntMapper()
            ) as Int?) ?: 0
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
     * Same null-to-0 rule as the task sum, applied to the log table.
     */
    override fun getSumQtyInLogForPrint(docId: String, operationType: OperationType): Either<Failure, Int> = try {
        Either.Right(
            (QueryExecutor.getItem(
                connection = db.activeConnection(),
                sql = SelectSumQtyFromLogForPrintSql(
                    docId = docId,
                    operationType = operationType
                ),
                mapper = CursorToIntMapper()
            ) as Int?) ?: 0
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
     * This method has no try/catch, so database errors reach the caller as exceptions rather than
     * as a Failure. The SQL class is built only from DbDocLogConst.TABLE, and an empty table gives
     * 0L.
     */
    override fun getLastRowIdInLog(operationType: OperationType): Long {
        return (QueryExecutor.getItem(
            connection = db.activeConnection(),
            sql = SelectLastRowIdInLogSql(tableName = DbDocLogConst.TABLE),
            mapper = CursorToLongMapper()
        ) as Long?) ?: 0L
    }

    /**
     * Deletes the document's tasks whose GROUP_SELECTED_QTY is 0 or NULL. IFNULL makes NULL count
     * as 0. The Right value is the Int returned by delete.
     */
    override fun removeTasksWithEmptySelectedQty(docOutId: String, operationType: OperationType?): Either<Failure, Int> =
        try {
            // docOutId is bound through the "?" argument. When operationType is non-null, its
            // value is written into the clause as text, and when it is null no operation-type
            // filter is added. trimMargin strips the leading "|" from each line. A null
            // operationType leaves an empty line, which does not change the condition.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE, """
                    |${DbDocTaskConst.DOC_ID} = ?
                    |AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0
                    |${operationType?.let { "AND ${DbDocTaskConst.OPERATION_TYPE} = ${it.value}" } ?: ""}
                """.trimMargin(), arrayOf(docOutId)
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

    override fun removeTasksByDetails(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int> {
        // The where clause is built before the try block. An exception while building it therefore
        // reaches the caller directly instead of becoming a Failure.
        val whereClause = DeleteTaskByDetailsWhereClause(operationType, docId, details).whereClause
        return try {
            // The selection arguments are null because the shown call binds nothing. Whatever
            // values the clause needs must already be inside whereClause.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    whereClause, null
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

    override fun removeTasksByDetailsWithoutPackCut(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int> {
        // Also built outside the try, so construction errors propagate. This clause comes from the
        // "WithoutPackCut" variant rather than DeleteTaskByDetailsWhereClause.
        val whereClause = DeleteTaskByDetailsWithoutPackCutWhereClause(operationType, docId, details).whereClause
        return try {
            // Like removeTasksByDetails, this passes null selection arguments and returns the
            // count from delete as Right.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    whereClause,
                    null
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
     * Nothing is caught here, so failures from the query reach the caller directly. A null count
     * is returned as 0. How an empty docOutIdList or a null isDeleted is handled is up to
     * SelectQtyRowsInLogByDocIdSql.
     */
    @Throws(DMException::class)
    override fun getQtyRowsInLog(
        typeTask: OperationType, docOutIdList: List<String>, isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Int {
        return (QueryExecutor.getItem(
            connection = db.activeConnection(),
            sql = SelectQtyRowsInLogByDocIdSql(
                typeTask = typeTask,
                docIds = docOutIdList,
                isDeleted = isDeleted,
                needUseParentId = needUseParentId
            ),
            mapper = CursorToIntMapper()
        ) as Int?) ?: 0
    }
}
