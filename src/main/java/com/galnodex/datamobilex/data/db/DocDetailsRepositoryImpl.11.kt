package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToDocDetailsForPrintDocArtsMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLeftToCompleteTaskMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLogEntityOfflineArtDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectLogByDocIdMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfMatrixInDocByArtSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDiffForDocIsCorrectSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocDetailsFromLogToPrintDocArtsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByDocIdFromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectOfflineArtsUnloadFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowIdByOutGroupRowIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTotalSumOfPositionsByDocId
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import java.sql.SQLException
import java.util.Date

/**
 * Every method reads through db.activeConnection() from BaseLocalDbRepository. The plain methods
 * throw on failure, and each Either twin catches those errors and maps them to Failure.MainFailure
 * values.
 */
internal class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    override fun updateIsFinishedCellInTask(
        operationType: OperationType,
        docId: String,
        cell: String,
        isFinished: Boolean
    ): Either<Failure, Int> {
        // The catch order matters. java.sql.SQLException is a checked type unrelated to the
        // Android SQLite exceptions, so it shadows none of them. Each Android-specific type is
        // caught before the final Exception clause, which must stay last or it would take every
        // case as UnknownFailure.
        return try {
            // update returns the number of rows changed. Zero means no task row matched all three
            // keys; that is still a Right, not a Failure.
            val result = db.activeConnection().update(
                DbDocTaskConst.TABLE,
                ContentValues().apply {
                    // ContentValues binds a Boolean as the integer 1 or 0, so readers of this
                    // column see a number, not text.
                    put(DbDocTaskConst.IS_FINISHED_CELL, isFinished)
                    // The timestamp is refreshed on every call, even when isFinished already held
                    // the same value.
                    put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                },
                "${DbDocTaskConst.OPERATION_TYPE} = ? AND ${DbDocTaskConst.DOC_ID} = ? AND " +
                        "${DbDocTaskConst.CELL} = ?",
                arrayOf(operationType.value.toString(), docId, cell)
            )
            Either.Right(result)
        } catch (e: SQLException) {
            // The trace is printed before mapping, so the stack trace is kept in the log even
            // though callers only see the Failure.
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
     * This throws on any database error. Callers that need a Failure value use the Either variant
     * below.
     */
    @Throws(DMException::class)
    override fun getSelectLogsByDocIdForUnload(docId: String): List<LogEntity> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectLogsByDocIdFromSelectLogSql(docId),
            cursorToDataMapper = CursorToSelectLogByDocIdMapper()
        )
    }

    /**
     * This wraps the throwing variant and turns its exceptions into Failure values using the same
     * mapping as updateIsFinishedCellInTask. A document with no log rows gives Right with an empty
     * list.
     */
    override fun getSelectLogsByDocIdForUnloadEither(docId: String): Either<Failure, List<LogEntity>> {
        return try {
            Either.Right(getSelectLogsByDocIdForUnload(docId))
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
    override fun getOfflineArtsUnload(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): List<LogEntityOfflineArtData> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectOfflineArtsUnloadFromLogSql(typeTask, isEgais, docOutId),
            cursorToDataMapper = CursorToLogEntityOfflineArtDataMapper()
        )
    }

    /**
     * This delegates to getOfflineArtsUnload. The argument order differs between the two
     * signatures (docOutId before isEgais here, isEgais before docOutId in the SQL constructor),
     * so it is kept by name.
     */
    override fun getOfflineArtsUnloadEither(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): Either<Failure, List<LogEntityOfflineArtData>> {
        return try {
            Either.Right(getOfflineArtsUnload(typeTask, docOutId, isEgais))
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
     * Unlike the other readers, this query has no throwing twin and is wrapped directly. No
     * matching log rows gives an empty list, not a Failure.
     */
    override fun getLogDocDetailsForPrintDoc(docOutId: String): Either<Failure, List<DocDetails>> {
        return try {
            val selectLogContentData = QueryExecutor.getList(
                connection = db.activeConnection(),
                query = SelectDocDetailsFromLogToPrintDocArtsSql(docOutId),
                cursorToDataMapper = CursorToDocDetailsForPrintDocArtsMapper(),
            )
            Either.Right(selectLogContentData)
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
     * Every flag is passed straight into SelectDiffForDocIsCorrectSql, and the row set depends on
     * them. Each row is mapped to one LeftToCompleteTask.
     */
    override fun isDocCorrectQtyEither(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelectLogAsInsertTask: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        useKitSelect: Boolean,
        useKitInsert: Boolean
    ): Either<Failure, List<LeftToCompleteTask>> {
        return try {
            // The twelve arguments are positional, so their order here must match the SQL class
            // constructor.
            val listItems = QueryExecutor.getList(
                connection = db.activeConnection(),
                query = SelectDiffForDocIsCorrectSql(
                    docOutId,
                    useAllBarcode,
                    useSelectLogAsInsertTask,
                    useSelect,
                    useInsert,
                    useCellOnTaskSelect,
                    useCellOnTaskInsert,
                    hasTaskSelect,
                    hasTaskInsert,
                    attributesToGroupBy,
                    useKitSelect,
                    useKitInsert,
                ),
                cursorToDataMapper = CursorToLeftToCompleteTaskMapper(),
            )
            Either.Right(listItems)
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
     * This throws on a database error. The Either variant maps the error instead.
     */
    override fun hasRowIdByOutGroupRowId(operationType: OperationType, outGroupRowId: String): Boolean {
        val rowId = QueryExecutor.getItem(
            connection = db.activeConnection(),
            query = SelectRowIdByOutGroupRowIdSql(operationType, outGroupRowId),
            cursorToDataMapper = CursorToStringMapper()
        )
        // Both a missing row (null) and an empty id count as "not present".
        return !rowId.isNullOrEmpty()
    }

    override fun hasRowIdByOutGroupRowIdEither(
        operationType: OperationType,
        outGroupRowId: String
    ): Either<Failure, Boolean> {
        return try {
            Either.Right(hasRowIdByOutGroupRowId(operationType, outGroupRowId))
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
     * The log table and OperationType.SELECT are fixed here, so only select-operation entries in
     * DbDocLogConst are counted. Other operation types need the overload directly.
     */
    @Throws(DMException::class)
    override fun getCountOfMatrixInLog(docOutId: String, dataMatrix: String): Int {
        return getCountOfMatrixInLog(
            docOutID = docOutId,
            dataMatrix = dataMatrix,
            logTable = DbDocLogConst,
            operationType = OperationType.SELECT
        )
    }

    override fun getCountOfMatrixInLogEither(docOutId: String, dataMatrix: String): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfMatrixInLog(docOutId, dataMatrix))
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
    override fun getCountOfMatrixInLogByArt(docOutId: String, artId: String): Int {
        // When the query yields no value, the count is 0 rather than null.
        return QueryExecutor.getItem(
            connection = db.activeConnection(),
            query = SelectCountOfMatrixInDocByArtSql(docOutId, artId),
            cursorToDataMapper = CursorToIntMapper()
        ) ?: 0
    }

    /**
     * This wraps getCountOfMatrixInLogByArt. A document with no matching marks gives Right(0), not
     * a Failure.
     */
    override fun getCountOfMatrixInLogByArtEither(
        docOutId: String,
        artId: String
    ): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfMatrixInLogByArt(docOutId, artId))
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
     * This throws on a database error and has no Either variant here.
     */
    @Throws(DMException::class)
    override fun getTotalSumOfPositionsByDoc(
        typeTask: OperationType,
        docId: String
    ): Float {
        // "DocSum" is handed to the float mapper. A missing or null result becomes 0f, so a
        // document with no positions sums to zero.
        return QueryExecutor.getItem(
            connection = db.activeConnection(),
            query = SelectTotalSumOfPositionsByDocId(typeTask, docId),
            cursorToDataMapper = CursorToFloatMapper("DocSum")
        )
            ?: 0f
    }

}
